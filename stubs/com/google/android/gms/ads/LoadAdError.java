// Stand-in for AdMob's LoadAdError (the stand-in's loads never fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
