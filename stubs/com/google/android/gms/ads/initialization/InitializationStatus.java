// Stand-in for AdMob's InitializationStatus (Google Mobile Ads SDK): the state handed to
// OnInitializationCompleteListener once the stand-in SDK is ready.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
