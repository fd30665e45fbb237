// Stand-in for Bazaar's in-app billing product details (see IabHelper).
package ir.lorlelia.appche.themes.bluxtheme.core.util;

public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
