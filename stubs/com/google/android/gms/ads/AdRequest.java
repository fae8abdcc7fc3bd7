// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad request that keeps
// its network extras, logs itself and answers each load later on the main looper, with no network.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AdRequest {
    public static final String TAG = "Ads";
    /** Set only by tests: every load then fails with no fill. */
    public static boolean noFill;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** Logs this request, then answers after the caller returns: loaded, or failed with no fill. */
    public void send(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        Bundle admob = networkExtras.get(AdMobAdapter.class);
        boolean npa = admob != null && "1".equals(admob.getString("npa"));
        Log.i(TAG, "request " + adUnitId + " npa=" + (npa ? 1 : 0));
        boolean fill = !noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loaded.run();
            } else {
                // Code 3 is also the real SDK's no-fill code.
                LoadAdError error = new LoadAdError(3, "No fill");
                Log.i(TAG, "failed " + adUnitId + ": " + error);
                failed.accept(error);
            }
        });
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
