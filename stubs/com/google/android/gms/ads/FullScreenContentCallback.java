// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (see AdRequest): an
// interstitial's show events.
package com.google.android.gms.ads;

/**
 * Lacks the real click and impression callbacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
