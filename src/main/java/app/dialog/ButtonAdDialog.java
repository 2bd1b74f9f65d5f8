/*
 * Builds and shows an ad dialog from a JSON payload, with an image, an optional tip line and one
 * button. The constructor reads every field, wires both clicks, sets cancel behaviour and then
 * shows the dialog itself once the image has been fetched. A caller only has to construct it on
 * the UI thread and can drop the reference. Both clicks dismiss the dialog, report the ad id
 * through AdManager and run their own action string.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrodex.whiteNoise.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.report.ReportClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonAdDialog extends Dialog {

    public ButtonAdDialog(Context context, JSONObject json) throws JSONException {
        super(context, R.style.adverts_img_dialog_theme);
        // Any missing key makes getInt or getString throw JSONException here. That happens before
        // the layout is set or any load is scheduled, so a malformed payload never shows a
        // half-built dialog.
        int adId = json.getInt("ad_id");
        JSONObject data = json.getJSONObject("data");
        final String imgUrl = data.getString("img_link");
        final String tip = data.getString("tip");
        final String onImageClick = data.getString("onImageClick");
        final String btnOnClick = data.getString("btnOnClick");

        View inflate = View.inflate(context, R.layout.adverts_img_dialog_2, null);
        setContentView(inflate);

        // A tip of only whitespace, such as "  ", trims to length 0 and hides the tip view rather
        // than leaving an empty gap.
        if (tip.trim().length() == 0) {
            TextView textView = inflate.findViewById(R.id.tip);
            textView.setVisibility(View.GONE);
        } else {
            TextView textView = inflate.findViewById(R.id.tip);
            textView.setVisibility(View.VISIBLE);
            textView.setText(tip);
        }

        ImageView imageView = inflate.findViewById(R.id.image);
        Button button = inflate.findViewById(R.id.confirm);
        String btn = data.getString("btn");
        button.setText(btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AdManager.instance.sendTakeConfirm(adId);
                AppUtils.handleAction(btnOnClick);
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
        // Only the exact string "true" allows back-press and outside-touch cancelling. "True", "1"
        // or any other value keeps the dialog open until a click.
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
                // loadImage posts setImageBitmap to this same activity's UI queue before this show
                // is posted, so the image is set before the dialog appears. If the fetch fails,
                // the dialog still shows with an empty image.
                AdManager.instance.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ButtonAdDialog.this.show();
                    }
                });
            }
        });
    }
}
