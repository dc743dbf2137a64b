/*
 * Static helpers that each build a fresh platform builder or object, or forward one call, so a
 * caller reaches each of those APIs through a single static method. Several share the name m and
 * differ only by parameters, and two take nothing and do nothing. No state is kept between calls.
 */
package androidx.tracing;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.topics.GetTopicsRequest;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;

import androidx.viewpager2.widget.ViewPager2;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static DeletionRequest.Builder m() {
        return new DeletionRequest.Builder();
    }

    public static WebSourceParams.Builder m(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    public static GetTopicsRequest.Builder m_2() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * The int is handed on unchanged as the flags argument of TriggerContentUri.
     */
    public static android.app.job.JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static TracingConfig.Builder m_3() {
        return new TracingConfig.Builder();
    }

    // Intentionally empty.
    public static void m_4() {}

    /**
     * Forwards every argument in the same order to the pager's own saveAttributeDataForStyleable
     * call, and nothing is returned.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    // Intentionally empty.
    public static void m$1() {}
}
