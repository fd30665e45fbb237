// Stand-in for Bazaar's in-app billing purchase record (see IabHelper).
package ir.lorlelia.appche.themes.bluxtheme.core.util;

public class Purchase {

    /**
     * Never set, so getters give null or 0, unlike the real JSON-built Purchase.
     */
    private String orderId;
    private String sku;
    private long purchaseTime;
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
