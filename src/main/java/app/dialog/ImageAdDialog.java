/*
 * Builds and shows an image-only ad dialog with a close control from a JSON payload. The
 * constructor wires the clicks and sets cancel behaviour. It then fetches the image on a
 * background thread and shows itself afterwards, so constructing it on the UI thread is all a
 * caller does. Only an image click counts as taking the ad.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garrodex.whiteNoise.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.report.ReportClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAdDialog extends Dialog {

    public ImageAdDialog(Context context, JSONObject json) throws JSONException {
        super(context, R.style.adverts_img_dialog_theme);
        int adId = json.getInt("ad_id");
        JSONObject data = json.getJSONObject("data");
        final String imgUrl = data.getString("img_link");
        final String onImageClick = data.getString("onImageClick");

        View inflate = View.inflate(context, R.layout.adverts_img_dialog_1, null);
        setContentView(inflate);

        ImageView imageView = inflate.findViewById(R.id.image);
        View close = inflate.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; unlike an image click, it sends no confirm report and
                // runs no action.
                dismiss();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AdManager.instance.sendTakeConfirm(adId);
                AppUtils.handleAction(onImageClick);
            }
        });

        String allowBackCancel = data.getString("allowBackCancel");
        // Only the exact string "true" enables back-press and outside-touch cancelling. Any other
        // value leaves just the close control and the image.
        if (allowBackCancel.equals("true")) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ReportClient.loadImage(imageView, imgUrl);
                // This show is queued after the setImageBitmap that loadImage posted, so the image
                // is already set when the dialog appears. A failed fetch still shows the dialog
                // without an image.
                AdManager.instance.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageAdDialog.this.show();
                    }
                });
            }
        });
    }
}
