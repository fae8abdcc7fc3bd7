// Stand-in for the Google Mobile Ads SDK's interstitial (see AdRequest): a load fills unless tests
// ask no fill, and show() reports shown, then dismissed, as if the ad was closed at once, or fails
// when tests make the ad expired.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Concrete here; the real InterstitialAd is abstract.
 */
public class InterstitialAd {
    /** Set only by tests: every show then fails, as it does for an expired ad. */
    public static boolean expired;

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        request.send(adUnitId, () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)),
                loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Nothing is drawn and no activity starts; the activity only names the log line.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (expired) {
                callback.onAdFailedToShowFullScreenContent(new AdError(4, "Ad expired"));
                return;
            }
            Log.i(AdRequest.TAG, "shown " + adUnitId + " over " + activity.getLocalClassName());
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
