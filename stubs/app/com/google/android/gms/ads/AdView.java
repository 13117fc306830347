// Stand-in for Google Mobile Ads' banner view (not served, and an ad service is not rebuilt):
// an empty frame that never loads an ad, so it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Nothing happens here, where the SDK requests and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
