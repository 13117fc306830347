/*
 * Holds the app-wide switch for AdMob ads and the interstitial and banner ad unit ids.
 */
package storage.analyzer.everjustapps;

public class Everjustapps_const {

    public static final boolean isActive_adMob = true;

    // Placeholder ad unit ids.
    public static final String INTRESTITIAL_AD_PUB_ID = "interstitial-ad-unit";
    public static final String BANNER_AD_PUB_ID = "banner-ad-unit";
}
