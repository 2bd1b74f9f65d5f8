/*
 * Gives subclasses a loading dialog built from dialog_loading and a short toast helper. Callers
 * pair showLoading with dismissLoading. Each showLoading makes a new dialog and keeps only that
 * one in the field, so dismissLoading closes only the dialog from the most recent call.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialog.LoadingDialog;
import com.garrodex.whiteNoise.R;

/**
 * Base of the home and "me" fragments: a loading dialog over the page, and toasts.
 */
public abstract class LoadingFragment extends Fragment {

    public LoadingDialog loadingDialog;

    /**
     * Shows the dialog_loading view with "加载中..." in a LoadingDialog.
     */
    public void showLoading(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.MyDialogStyle);
        TextView text = view.findViewById(R.id.tipTextView);
        text.setText("加载中...");
        loadingDialog.setContentView(view);
        // The user can close the dialog with back or a tap outside, so dismissLoading may later
        // run on a dialog that is already closed; Dialog.dismiss tolerates that.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        this.loadingDialog = loadingDialog;
        loadingDialog.show();
    }

    public void dismissLoading() {
        // The field is null until showLoading has run once.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
