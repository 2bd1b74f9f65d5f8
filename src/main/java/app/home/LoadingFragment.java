package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.LoadingDialog;
import com.garrodex.whiteNoise.R;

/**
 * Base of the home and "me" fragments: a loading dialog over the page, toasts, and h(), the hosting
 * activity that the pages use as their context and lifecycle owner.
 */
public abstract class LoadingFragment extends Fragment {

    public FragmentActivity activity;
    public LoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * The activity this fragment was attached to; it stays set after a detach, so replies that
     * arrive late still have a context.
     */
    public FragmentActivity h() {
        return activity;
    }

    /**
     * Shows the dialog_loading view with "加载中..." in a LoadingDialog, replacing one still shown.
     */
    public void showLoading(Context context) {
        dismissLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.MyDialogStyle);
        TextView text = (TextView) view.findViewById(R.id.tipTextView);
        text.setText("加载中...");
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        this.loadingDialog = loadingDialog;
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
