// Stand-in for Google Play's billing library: a local store that answers unpaid; see README.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    final String sku;
    final String skuType;

    // Only a test makes a purchase, to record it with BillingClient.recordOwnedPurchaseForTest.
    public Purchase(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
