// Stand-in for Google's mobile ads SDK: no network, no real ad; see README.
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
