/*
 * Base for the app's fragments. onAttach and onCreate copy shared services and controllers from
 * the BaseApplication into public fields. onCreateView inflates getLayoutId() into rootView, and
 * onViewCreated then calls the onCreateView(Bundle) hook that subclasses override. findView looks
 * up views in rootView, so it only works after inflation. showDialog dismisses any fragment
 * already registered under the dialog's tag before showing the new one. The short names fv, fdf
 * and sdf delegate to findView, findDialog and showDialog.
 */
package com.ne.hdv.base;

import app.ui.AppPreferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callbacks.ResourceLoaderFactory;
import database.LocalDataStore;

import com.ne.hdv.BaseApplication;


import service.AppService;

public abstract class BaseFragment extends Fragment {

    public BaseApplication app;
    public AppPreferences appModule;
    public LocalDataStore sessionStore, dataStore;
    public ResourceLoaderFactory appRepository, settingsStore, resourceProvider;
    public AppService appService;
    public View rootView;

    /**
     * Returns null when there is no fragment manager, when nothing has the tag, or when the tagged
     * fragment is not a BaseDialogFragment; the failed cast is swallowed.
     */
    public final BaseDialogFragment findDialog(String tag) {
        final Fragment fragment;
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fragment = fm.findFragmentByTag(tag);
            try {
                return (BaseDialogFragment) fragment;
            } catch (Exception e) {
                // do nothing
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(@IdRes int viewId) {
        try {
            return (T) rootView.findViewById(viewId);
        } catch (ClassCastException ex) {
            ex.getMessage();
            return null;
        }
    }

    /**
     * Does nothing when there is no fragment manager or the dialog has no tag from setDialogTag.
     * An earlier instance under the same tag is dismissed with state loss allowed, so showing
     * again replaces it instead of stacking. Exceptions from show are swallowed, for example when
     * it is called after the state was saved.
     */
    public final void showDialog(final BaseDialogFragment dialog) {
        final FragmentManager fm = getFragmentManager();
        final Fragment fragment;
        if (fm != null) {
            String dialogTag = dialog.dialogTag;
            if (dialogTag != null) {
                fragment = fm.findFragmentByTag(dialogTag);
                BaseDialogFragment fragmentDialog = null;
                try {
                    fragmentDialog = (BaseDialogFragment) fragment;
                } catch (Exception ignored) {
                }
                if (fragmentDialog != null) {
                    fragmentDialog.dismissAllowingStateLoss();
                }
                try {
                    dialog.show(fm, dialog.dialogTag);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null during onCreate of an attached fragment; the application must
        // be a BaseApplication or this cast throws.
        app = (BaseApplication) getActivity().getApplication();
        appModule = app.appPreferences;
        // dataStore and sessionStore name the same object, as do the three ResourceLoaderFactory
        // fields below.
        sessionStore = dataStore = app.localDataStore;
        appRepository = settingsStore = resourceProvider = app.resourceLoaderFactory;
        appService = BaseApplication.appService;
    }

    @LayoutRes
    public abstract int getLayoutId();

    // Pads the view's top with the status bar inset (the activities draw edge to edge).
    public static void padTopWithStatusBar(View view) {
        // On every inset dispatch the view's top padding is replaced by the system bars' top
        // inset, keeping left, right and bottom padding; returning insets passes them on to
        // children.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), bars.top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Final so subclasses only supply getLayoutId(); attachToRoot is false because the
        // fragment manager adds the view to container itself.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    // Old-version API: TrendsFragment, YPlayerFragment and Util.addf use it.
    public interface BaseFragmentCreator<T extends BaseFragment> {
        T create();

        int getFrameId();
    }

    public com.ne.hdv.common.SPController sp;
    public com.ne.hdv.common.DBController db;
    public BaseApplication.ResourceWrapper r;

    @Override
    public void onAttach(@androidx.annotation.NonNull android.content.Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so sp, db and r are available earlier than the fields
        // filled in onCreate.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        sp = application.getSPController();
        db = application.getDBController();
        r = application.getResourceWrapper();
    }

    /** Runs the old hook onCreateView(Bundle) once the layout is inflated. */
    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the subclass hook once the view exists, so findView and fv work inside it.
        onCreateView(savedInstanceState);
    }

    public void onCreateView(Bundle savedInstanceState) {
    }

    public final <T extends View> T fv(@IdRes int id) {
        return findView(id);
    }

    public final BaseDialogFragment fdf(String tag) {
        return findDialog(tag);
    }

    public final void sdf(BaseDialogFragment dialog) {
        showDialog(dialog);
    }

    /** Answers of download.Api; failures arrive with the exception as obj. */
    public void handleApiMessage(android.os.Message message) {
        // Only a Throwable in obj is logged here; any other message is ignored unless a subclass
        // overrides this.
        if (message.obj instanceof Throwable) {
            com.ne.hdv.common.LogUtil.log((Throwable) message.obj);
        }
    }
}
