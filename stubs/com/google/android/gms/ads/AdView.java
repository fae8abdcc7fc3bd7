// Stand-in for the Google Mobile Ads SDK's banner view (see AdRequest): a plain view that layouts
// hold; its loads are logged under the view's id name and report loaded unless tests ask no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The view's id name replaces the real ad unit id attribute.
        request.send(getResources().getResourceEntryName(getId()),
                () -> listener.onAdLoaded(), error -> listener.onAdFailedToLoad(error));
    }
}
