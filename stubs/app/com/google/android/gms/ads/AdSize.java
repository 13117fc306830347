// Stand-in for Google Mobile Ads' banner size (not served): no ad is ever sized.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * The width is ignored here, where the SDK sizes the banner from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
