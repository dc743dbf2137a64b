// Stand-in for AdMob's ResponseInfo: no mediation adapter served the stand-in's ads.
package com.google.android.gms.ads;

public class ResponseInfo {
    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return null;
    }
}
