package com.ne.hdv.base;

import app.ui.AppPreferences;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.callbacks.ResourceLoaderFactory;
import database.LocalDataStore;

import com.ne.hdv.BaseApplication;

/**
 * Base dialog with a transparent, untitled window. Listeners are taken from the target fragment or
 * activity, and the back key can be forwarded to the activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public StringCallback stringListener;
    public DialogActionListener actionListener;
    public AppPreferences appModule;
    public LocalDataStore sessionStore;
    public ResourceLoaderFactory appRepository;
    public String dialogTag;
    public View rootView;
    public boolean dispatchBackToActivity = false;

    @Override
    public final void dismiss() {
        // Any exception from dismissing is swallowed, so callers never see a failure here.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public final void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the whole arguments bundle with one holding only the tag. Call it before the
     * fragment is added, since setArguments rejects changes once state is saved.
     */
    public final void setDialogTag(String tag) {
        this.dialogTag = tag;
        final Bundle bundle = new Bundle();
        bundle.putString("DIALOG_TAG", tag);
        setArguments(bundle);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int viewId) {
        final View v = rootView;
        try {
            return (T) v.findViewById(viewId);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Called when the dialog is canceled. Nothing is done here.
     *
     * @param dialog interface of dialog.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {}

    /**
     * This method will be called after onCreate(Bundle).
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved
     *                           state, this is the state. Otherwise it may be null.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Without a dialog, switch to plain-fragment mode before super runs, so super does not try
        // to put the view into a missing dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * This method will check for a listeners and assign them
     * if they're not already assigned.
     *
     * @param activity instance of the attached activity.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A target fragment takes precedence over the activity. When a target exists, the activity
        // is never consulted. Listeners already assigned are kept, so ones set before attach win.
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof StringCallback && stringListener == null) {
                stringListener = (StringCallback) targetFragment;
            }

            if (targetFragment instanceof DialogActionListener && actionListener == null) {
                actionListener = (DialogActionListener) targetFragment;
            }
        } else {
            if (activity instanceof StringCallback && stringListener == null) {
                stringListener = (StringCallback) activity;
            }

            if (activity instanceof DialogActionListener && actionListener == null) {
                actionListener = (DialogActionListener) activity;
            }
        }
    }

    /**
     * onCreate(Bundle) will be called before the fragment's view is created.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved
     *                           state, this is the state. Otherwise it may be null.
     */
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host activity's Application to be a BaseApplication, or the cast throws.
        BaseApplication app = (BaseApplication) getActivity().getApplication();
        appModule = app.appPreferences;
        sessionStore = app.localDataStore;
        appRepository = app.resourceLoaderFactory;
        if (getArguments() != null) {
            dialogTag = getArguments().getString("DIALOG_TAG", dialogTag);
        }
        // The key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.dispatchBackToActivity =
                    savedInstanceState.getBoolean("dispatch_to_activity_on_back_pressed", false);
        }
    }

    /**
     * This will create the dialog without a title and set a transparent background drawable.
     * The view does not have a solid color.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved
     *                           state, this is the state. Otherwise it may be null.
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature is requested before the dialog gets its content, which is the only
        // time requestFeature is accepted.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Installs the back-key forwarding driven by dispatchBackToActivity.
        dialog.setOnKeyListener(new BackKeyListener(this));
        return dialog;
    }

    @CallSuper
    public abstract void initViews();

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     *
     * @return Returns the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // rootView is set before initViews, so subclasses can call findView from there.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    /**
     * Called to retrieve per-instance state from an fragment before being killed
     * so that the state can be restored in {@link #onCreate(Bundle)}.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dispatch_to_activity_on_back_pressed", dispatchBackToActivity);
    }

    /**
     * Called when the Fragment is visible to the user. This is generally tied to
     * Activity.onStart of the containing Activity's lifecycle.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // The width is fixed at 600 pixels, whatever the screen size or density.
        if (this.getDialog() != null && this.getDialog().getWindow() != null &&
                this.getDialog().getWindow().getAttributes() != null) {
            WindowManager.LayoutParams lp = this.getDialog().getWindow().getAttributes();
            lp.width = 600;
            this.getDialog().getWindow().setAttributes(lp);
        }
    }

    /**
     * This will set the cancel-able state of the dialog.
     * An important part of this method is to update the dispatch state.
     *
     * @param cancelable whether the dialog user can drop the dialog.
     */
    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Non-cancelable dialogs forward the back key to the activity instead. The flag survives
        // recreation through the saved state.
        this.dispatchBackToActivity = !cancelable;
    }

    // Old-version API: the common/*Dialog classes, Util.sdf and their callers.
    public interface DialogPositiveListener {
        void onDialogPositive(BaseDialogFragment dialog, String tag);
    }

    public interface DialogNegativeListener {
        void onDialogNegative(BaseDialogFragment dialog, String tag);
    }

    public DialogPositiveListener positiveListener;
    public DialogNegativeListener negativeListener;
    public String tag;
    public com.ne.hdv.common.SPController sp;
    public BaseApplication.ResourceWrapper r;

    public void setPositiveListener(DialogPositiveListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(DialogNegativeListener listener) {
        negativeListener = listener;
    }

    public final void createArguments(String tag) {
        this.tag = tag;
        setDialogTag(tag);
    }

    public final String getDialogTag() {
        return dialogTag;
    }

    public final <T extends View> T fv(int id) {
        return findView(id);
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        sp = application.getSPController();
        r = application.getResourceWrapper();
    }

    /** Runs the old hook onCreateView(Bundle) once the layout is inflated. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tag = dialogTag;
        onCreateView(savedInstanceState);
    }

    public void onCreateView(Bundle savedInstanceState) {
    }
}
