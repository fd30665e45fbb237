// Stand-in for Bazaar's in-app billing purchase record (see IabHelper).
package ir.lorlelia.appche.themes.bluxtheme.core.util;

public class Purchase {

    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;

    public Purchase(String orderId, String sku, long purchaseTime, String developerPayload) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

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
