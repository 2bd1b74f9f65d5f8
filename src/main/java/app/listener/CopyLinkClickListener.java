/*
 * Copies the activity's current downloadLink to the system clipboard when the view is clicked,
 * then confirms with a short toast.
 */
package app.listener;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.garrodex.whiteNoise.activity.UpDateActivity;

public class CopyLinkClickListener implements View.OnClickListener {
    public final UpDateActivity activity;
    public CopyLinkClickListener(UpDateActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v){
        String downloadLink = activity.downloadLink;

        // 获取 ClipboardManager，并将下载链接复制到剪贴板中
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // downloadLink is read at click time, not when the listener is built, so the value copied
        // is whatever the activity holds at that moment.
        clipboard.setText(downloadLink);

        Toast.makeText(activity, "已复制链接", Toast.LENGTH_SHORT).show();
    }
}
