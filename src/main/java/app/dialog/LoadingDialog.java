/*
 * A Dialog subclass that only forwards the context and theme, giving the loading dialog its own
 * type without adding any behaviour.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The "loading" dialog of BaseActivity.showLoading and LoadingFragment.showLoading: the caller sets
 * the dialog_loading view with its tip text, shows it and dismisses it when the work is done.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
