// Stand-in for Google Mobile Ads' listener (not served): the stand-in never calls it, since no
// ad ever loads or closes.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
