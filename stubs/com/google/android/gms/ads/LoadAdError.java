// Stand-in for AdMob's LoadAdError (Google Mobile Ads SDK): a failed ad load. Loads of this
// stand-in never fail, so it makes none.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
