// Stand-in for Google's mobile ads SDK: no network, no real ad; see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {

    private static final int ERROR_INVALID_REQUEST = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // The result reaches the listener later, on the main thread; the listener is read then.
    public void loadAd(AdRequest request) {
        // An unset ad unit id fails through the listener here; the SDK throws
        // IllegalStateException instead.
        final boolean valid = !TextUtils.isEmpty(adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = valid;
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_INVALID_REQUEST);
                }
            }
        });
    }

    // No real ad to show: a loaded ad is only used up; an unloaded one does nothing.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
    }
}
