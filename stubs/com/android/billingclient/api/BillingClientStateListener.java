// Stand-in for Google Play's billing library: a local store that answers unpaid; see README.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
