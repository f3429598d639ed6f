// Stand-in for AdMob's AdError (Google Mobile Ads SDK): a failed ad load or show. Loads and shows of
// this stand-in never fail, so it makes none.
package com.google.android.gms.ads;

public class AdError {
}
