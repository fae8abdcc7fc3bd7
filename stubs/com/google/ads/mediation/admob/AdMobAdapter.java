// Stand-in for the AdMob mediation adapter (see com.google.android.gms.ads.AdRequest): the class
// under which an ad request keeps AdMob's own extras, such as npa.
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the real adapter.
 */
public final class AdMobAdapter {
}
