// Stand-in for Google's mobile ads SDK: no network, no real ad; see README.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        // Nothing to set up: there is no network and no real ad.
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // New object per call, unlike SDK's singleton.
        return new RewardedVideoAd();
    }
}
