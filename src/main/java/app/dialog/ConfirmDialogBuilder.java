/*
 * Prepares, but does not show, a plain alert-style ad prompt from a JSON payload, with a title, a
 * message, a confirm button and an optional cancel button. The builder stays public so
 * ShowDialogTask can show it later on the UI thread. The confirm click reports the ad id and runs
 * the action string.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ads.AdManager;
import app.ads.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDialogBuilder {

    public AlertDialog.Builder builder;
    public Activity activity;

    public ConfirmDialogBuilder(Activity activity, JSONObject json) throws JSONException {
        this.activity = activity;
        int adId = json.getInt("ad_id");

        JSONObject data = json.getJSONObject("data");
        final String onConfirmClick = data.getString("onConfirmClick");

        builder = new AlertDialog.Builder(activity)
                .setTitle(data.getString("title"))
                .setPositiveButton(data.getString("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog dismisses itself after a button click, so this handler only
                        // reports and runs the action.
                        AdManager.instance.sendTakeConfirm(adId);
                        AppUtils.handleAction(onConfirmClick);
                    }
                })
                .setMessage(data.getString("content"));

        String showCancelBtn = data.getString("showCancelBtn");
        // Only the exact string "true" adds the cancel button. Its null listener means it just
        // dismisses, with no report.
        if(showCancelBtn.equals("true")) {
            builder.setNegativeButton("取消", null);
        }

        String allowBackCancel = data.getString("allowBackCancel");
        if(allowBackCancel.equals("true")) {
            builder.setCancelable(true);
        } else {
            builder.setCancelable(false);
        }
    }

}
