package com.mopub.nativeads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.adxcorp.base.TtlHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide cache of native ads, keyed by ad unit id. Each unit holds at most one cached ad and
 * has at most one request in flight. All state is static, so every caller shares it.
 */
public class NativeAdFactory {
    /**
     * The context used for ad requests.
     */
    private static Context mContext = null;

    /**
     * The Native ad map.
     */
    private static TtlHashMap<String, NativeAd> mNativeAdMap = new TtlHashMap<>(TimeUnit.MINUTES, 60L);

    /**
     * The View binder map.
     */
    private static HashMap<String, ViewBinder> mViewBinderMap = new HashMap<>();

    /**
     * The Loading set.
     */
    private static HashMap<String, Boolean> mLoadingMap = new HashMap<>();

    /**
     * The background loading set.
     */
    private static HashMap<String, Boolean> mPreloadingMap = new HashMap<>();

    /**
     * The AdFactory callback listener set .
     */
    private static Set<NativeAdListener> mSetListener = new HashSet<>();

    /**
     * The AdFactory handler.
     */
    private static Handler mHandler = new Handler();

    /**
     * The NativeAd callback interface.
     */
    public interface NativeAdListener {
        void onSuccess(String adUnitId, NativeAd nativeAd);
        void onFailure(String adUnitId);
    }

    /**
     * Must run before preloadAd or loadAd, since the stored context is handed to every MoPubNative
     * request.
     */
    public static void init(Context ctx) {
        mContext = ctx;
    }

    /**
     * Add AdFactory listener.
     *
     * @param listener the listener
     */
    public static void addListener(NativeAdListener listener) {
        mSetListener.add(listener);
    }

    /**
     * Remove AdFactory listener.
     *
     * @param listener the listener
     */
    public static void removeListener(final NativeAdListener listener) {
        // Removal is posted rather than done in place, so a listener that removes itself inside
        // onSuccess or onFailure doesn't change the set while fireOnSuccess or fireOnFailure is
        // iterating it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSetListener.remove(listener);
            }
        });
    }

    /**
     * Gets MoPubRecyclerAdapter
     *
     * @param activity    the activity
     * @param adapter     the RecyclerView.Adapter
     * @param adUnitId    the ad unit id
     * @param positioning the ad positioning
     * @return moPubRecyclerAdapter
     */
    public static MoPubRecyclerAdapter getMoPubRecyclerAdapter(final Activity activity, RecyclerView.Adapter adapter, final String adUnitId, MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        MoPubRecyclerAdapter moPubRecyclerAdapter = new MoPubRecyclerAdapter(activity, adapter, positioning);

        // Renderers get the binder registered at this moment, or null if setViewBinder was not
        // called for this unit yet. Later setViewBinder calls don't reach this adapter.
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId));
        moPubRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(getViewBinder(adUnitId));
        moPubRecyclerAdapter.registerAdRenderer(googlePlayServicesAdRenderer);

        return moPubRecyclerAdapter;
    }

    /**
     * Gets MoPubRecyclerAdapter
     *
     * @param activity the activity
     * @param adapter  the RecyclerView.Adapter
     * @param adUnitId the ad unit id
     * @return moPubRecyclerAdapter
     */
    public static MoPubRecyclerAdapter getMoPubRecyclerAdapter(final Activity activity, RecyclerView.Adapter adapter, final String adUnitId) {
        // Without a client positioning, ad positions come from MoPubServerPositioning.
        MoPubRecyclerAdapter moPubRecyclerAdapter = new MoPubRecyclerAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId));
        moPubRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(getViewBinder(adUnitId));
        moPubRecyclerAdapter.registerAdRenderer(googlePlayServicesAdRenderer);

        return moPubRecyclerAdapter;
    }

    /**
     * Gets MoPubAdAdapter
     *
     * @param activity    the activity
     * @param adapter     the Adapter
     * @param adUnitId    the ad unit id
     * @param positioning the ad positioning
     * @return moPubAdAdapter
     */
    public static MoPubAdAdapter getMoPubAdAdapter(final Activity activity, Adapter adapter, final String adUnitId, MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        MoPubAdAdapter moPubAdAdapter = new MoPubAdAdapter(activity, adapter, positioning);

        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId));
        moPubAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(getViewBinder(adUnitId));
        moPubAdAdapter.registerAdRenderer(googlePlayServicesAdRenderer);

        return moPubAdAdapter;
    }

    /**
     * Gets MoPubAdAdapter
     *
     * @param activity the activity
     * @param adapter  the Adapter
     * @param adUnitId the ad unit id
     * @return moPubAdAdapter
     */
    public static MoPubAdAdapter getMoPubAdAdapter(final Activity activity, Adapter adapter, final String adUnitId) {
        MoPubAdAdapter moPubAdAdapter = new MoPubAdAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId));
        moPubAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(getViewBinder(adUnitId));
        moPubAdAdapter.registerAdRenderer(googlePlayServicesAdRenderer);

        return moPubAdAdapter;
    }

    /**
     * Load and cache the NativeAd .
     *
     * @param adUnitId the ad unit id
     */
    public static void preloadAd(final String adUnitId) {
        // Skips the request when an ad is already cached or a request for this unit is still
        // running, so repeated calls never stack requests.
        if (mNativeAdMap.get(adUnitId) == null && !isPreloading(adUnitId)) {
            setIsPreloading(adUnitId, true);
            MoPubNative moPubNative = new MoPubNative(mContext, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    setIsPreloading(adUnitId, false);

                    mNativeAdMap.put(adUnitId, nativeAd);
                    // Listeners are told only when loadAd asked for this unit. A plain preload
                    // just fills the cache silently.
                    if (isLoading(adUnitId)) {
                        setIsLoading(adUnitId, false);
                        fireOnSuccess(adUnitId, nativeAd);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    setIsPreloading(adUnitId, false);

                    // A failed preload that nobody asked for through loadAd is dropped without
                    // notice. The next preloadAd or loadAd call retries.
                    if (isLoading(adUnitId)) {
                        setIsLoading(adUnitId, false);
                        fireOnFailure(adUnitId);
                    }
                }
            });

            // The binder is read when the request starts, so setViewBinder should precede
            // preloadAd or loadAd for the unit.
            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId));
            moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

            GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(getViewBinder(adUnitId));
            moPubNative.registerAdRenderer(googlePlayServicesAdRenderer);

            // Sends no extra targeting; the builder is left empty.
            RequestParameters requestParameters = new RequestParameters.Builder().build();
            moPubNative.makeRequest(requestParameters);
        }
    }

    /**
     * Loads the NativeAd for the adUnitId .
     *
     * @param adUnitId the ad unit id
     */
    public static void loadAd(final String adUnitId) {
        // A cached ad is reported at once and stays cached; only getNativeAdView consumes it.
        if (mNativeAdMap.get(adUnitId) != null) {
            fireOnSuccess(adUnitId, mNativeAdMap.get(adUnitId));
        } else if (!isLoading(adUnitId)) {
            setIsLoading(adUnitId, true);
            // If a preload is already in flight, this call returns without a new request. The
            // running request still reports because isLoading is now true.
            preloadAd(adUnitId);
        }
    }

    /**
     * Gets NativeAd.
     *
     * @param adUnitId the ad unit id
     * @return NativeAd
     */
    public static NativeAd getNativeAd(final String adUnitId) {
        NativeAd nativeAd = mNativeAdMap.get(adUnitId);
        return nativeAd;
    }

    /**
     * Sets viewBinder.
     *
     * @param adUnitId   the ad unit id
     * @param viewBinder the ViewBinder
     * @return the view binder
     */
    public static ViewBinder setViewBinder(final String adUnitId, final ViewBinder viewBinder) {
        // Returns the binder previously set for this unit, or null if there was none.
        return mViewBinderMap.put(adUnitId, viewBinder);
    }

    /**
     * Gets viewBinder.
     *
     * @param adUnitId the ad unit id
     * @return the view binder
     */
    public static ViewBinder getViewBinder(final String adUnitId) {
        return mViewBinderMap.get(adUnitId);
    }

    /**
     * Gets nativeAdView.
     *
     * @param context    the context
     * @param adUnitId   the ad unit id
     * @param parentView the parent view group
     * @param listener   the native ad listener
     * @return the native ad view
     */

    public static View getNativeAdView(final Context context, final String adUnitId, ViewGroup parentView, final NativeAd.MoPubNativeEventListener listener) {
        View nativeAdView = null;
        // Needs both a cached ad and a binder. Otherwise returns null and leaves the cache
        // untouched.
        if (getNativeAd(adUnitId) != null && getViewBinder(adUnitId) != null) {
            NativeAd nativeAd = getNativeAd(adUnitId);
            ViewBinder viewBinder = getViewBinder(adUnitId);

            try {
                AdapterHelper adapterHelper = new AdapterHelper(context, 0, 2);

                nativeAdView = adapterHelper.getAdView(null, parentView, nativeAd, viewBinder);
            } catch (Exception e) {
                // On failure, returns null without touching the cache, so the ad stays available
                // for a later call.
                return nativeAdView;
            }

            // Replaces any event listener set earlier on this ad. A null listener is allowed and
            // its events are ignored.
            nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    if(listener != null)
                        listener.onImpression(view);
                }

                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onClick(view);
                }
            });

            // Each cached ad is shown at most once. It must leave the cache before preloadAd,
            // which would otherwise see the cached ad and not fetch a replacement.
            mNativeAdMap.remove(adUnitId);

            preloadAd(adUnitId);
        }
        return nativeAdView;
    }

    /**
     * Fire on success.
     *
     * @param adUnitId the ad unit id
     * @param nativeAd the NativeAd
     */
    private static void fireOnSuccess(final String adUnitId, final NativeAd nativeAd) {
        // Each listener call has its own try, so an exception from one listener doesn't skip the
        // listeners after it.
        try {
            for (NativeAdListener listener : mSetListener) {
                try {
                    listener.onSuccess(adUnitId, nativeAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire on failure.
     *
     * @param adUnitId the ad unit id
     */
    private static void fireOnFailure(final String adUnitId) {
        try {
            for (NativeAdListener listener : mSetListener) {
                try {
                    listener.onFailure(adUnitId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if the adUnitId is loading or not.
     *
     * @param adUnitId the ad unit id
     * @return true, if is loading or not
     */
    private static boolean isLoading(String adUnitId) {
        Boolean isLoading = mLoadingMap.get(adUnitId);
        // An id that was never set counts as not loading.
        return (isLoading != null) ? isLoading : false;
    }

    /**
     * Sets whether adUnitId is loads or not.
     * true, if is loading or not
     *
     * @param adUnitId   the adUnitId
     * @param isLoading the is loading or not
     */
    private static void setIsLoading(String adUnitId, boolean isLoading) {
        mLoadingMap.put(adUnitId, isLoading);
    }

    /**
     * Checks if the adUnitId is pre-loading or not.
     *
     * @param adUnitId the ad unit id
     * @return true, if is pre-loading or not
     */
    private static boolean isPreloading(String adUnitId) {
        Boolean isLoading = mPreloadingMap.get(adUnitId);
        // An id that was never set counts as not preloading.
        return (isLoading != null) ? isLoading : false;
    }

    /**
     * Sets whether adUnitId is loads in the background or not.
     * true, if loads in the background or not
     *
     * @param adUnitId   the adUnitId
     * @param isLoading the loads in the background or not
     */
    private static void setIsPreloading(String adUnitId, boolean isLoading) {
        mPreloadingMap.put(adUnitId, isLoading);
    }
}
