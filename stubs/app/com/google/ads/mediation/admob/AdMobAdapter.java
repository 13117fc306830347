// Stand-in for the AdMob mediation adapter (not served): only its class names the network
// extras of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
