// Stand-in for AdMob's AdError (the app reads nothing from it; the stand-in's ads never fail to show).
package com.google.android.gms.ads;

public class AdError {
}
