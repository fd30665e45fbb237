// Stand-in for Bazaar's in-app billing inventory (see IabHelper): what the store answered for the user.
// The stand-in store knows no product and no purchase.
package ir.lorlelia.appche.themes.bluxtheme.core.util;

public class Inventory {

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }

    public boolean hasPurchase(String sku) {
        return false;
    }
}
