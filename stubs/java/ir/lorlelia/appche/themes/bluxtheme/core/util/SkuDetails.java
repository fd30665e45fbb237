// Stand-in for Bazaar's in-app billing product details (see IabHelper).
package ir.lorlelia.appche.themes.bluxtheme.core.util;

public class SkuDetails {

    /**
     * Nothing sets price, so getPrice gives null; Bazaar's class reads it from the store's JSON.
     */
    private String price;

    public String getPrice() {
        return price;
    }
}
