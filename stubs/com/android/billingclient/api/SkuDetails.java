// Stand-in for Google Play's billing library: a local store that answers unpaid; see README.
package com.android.billingclient.api;

public final class SkuDetails {

    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
