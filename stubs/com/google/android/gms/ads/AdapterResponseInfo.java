// Stand-in for AdMob's AdapterResponseInfo (no mediation adapter serves the stand-in's ads, so none is made).
package com.google.android.gms.ads;

public abstract class AdapterResponseInfo {
    public abstract String getAdSourceName();
}
