/*
 * Builds and shows a card-style ad dialog from a JSON payload, with a large image, an icon, a
 * title, body text and one button. The constructor reads every field up front and wires both
 * clicks to dismiss, report the ad id and run their own action string. It then fetches both images
 * on a background thread and shows itself afterwards, so constructing it on the UI thread is all a
 * caller does.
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

public class CardAdDialog extends Dialog {

    public CardAdDialog(Context context, JSONObject json) throws JSONException {
        super(context, R.style.adverts_img_dialog_theme);
        // A missing key throws JSONException here, before anything is inflated or scheduled, so no
        // partial card is ever shown.
        int adId = json.getInt("ad_id");
        JSONObject data = json.getJSONObject("data");
        final String imgUrl = data.getString("img_link");
        final String iconUrl = data.getString("icon_link");
        final String title = data.getString("title");
        final String content = data.getString("content");
        final String onImageClick = data.getString("onImageClick");
        final String btnOnClick = data.getString("btnOnClick");

        View inflate = View.inflate(context, R.layout.adverts_img_dialog_3, null);
        setContentView(inflate);

        ImageView imageView = inflate.findViewById(R.id.image);
        ImageView icon = inflate.findViewById(com.youth.banner.R.id.icon);
        TextView t = inflate.findViewById(com.youth.banner.R.id.title);
        t.setText(title);
        TextView c = inflate.findViewById(R.id.content);
        c.setText(content);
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
        // Only the exact string "true" makes the card cancelable by back press or outside touch.
        // Every other value keeps it modal.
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
                // Both images are fetched one after the other in this one task. Show is posted
                // only after both loads have posted their bitmaps, so the card appears already
                // filled. A failed fetch just leaves that view empty.
                ReportClient.loadImage(imageView, imgUrl);
                ReportClient.loadImage(icon, iconUrl);
                AdManager.instance.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CardAdDialog.this.show();
                    }
                });
            }
        });
    }
}
