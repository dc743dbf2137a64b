package app.callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.ne.hdv.DictocADActivity;

import java.util.Iterator;

public final class OpenDictationAppListener implements View.OnClickListener {
    public final int kind;
    public final DictocADActivity activity;

    public OpenDictationAppListener(DictocADActivity dictocADActivity, int kind) {
        this.kind = kind;
        this.activity = dictocADActivity;
    }

    @Override
    public final void onClick(View view) {
        int currentKind = this.kind;
        DictocADActivity dictocADActivity = this.activity;
        switch (currentKind) {
            case 0: {
                dictocADActivity.finish();
                return;
            }
            default: {
                // The result is discarded; the call only dereferences the activity.
                dictocADActivity.getClass();
                // open the dictation app when it is installed, otherwise its store page
                boolean installed = false;
                // Any exception while querying leaves installed false, so a failed lookup falls
                // through to the store page.
                try {
                    PackageManager packageManager = dictocADActivity.getPackageManager();
                    Intent intent = new Intent("android.intent.action.MAIN", (Uri) null);
                    intent.addCategory("android.intent.category.LAUNCHER");
                    Iterator it = packageManager.queryIntentActivities(intent, 0).iterator();
                    while (it.hasNext()) {
                        // This is a prefix match, so any package whose name begins with this
                        // string counts. The scan stops at the first match.
                        if (((ResolveInfo) it.next()).activityInfo.packageName.startsWith("io.tm.k.dictation")) {
                            installed = true;
                            break;
                        }
                    }
                } catch (Exception unused) {
                }
                if (installed) {
                    // The launch intent is looked up by the exact package name, unlike the prefix
                    // test above.
                    dictocADActivity.startActivity(dictocADActivity.getPackageManager().getLaunchIntentForPackage("io.tm.k.dictation"));
                    dictocADActivity.finish();
                    return;
                }
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse("market://details?id=io.tm.k.dictation"));
                dictocADActivity.startActivity(marketIntent);
                dictocADActivity.finish();
                return;
            }
        }
    }
}
