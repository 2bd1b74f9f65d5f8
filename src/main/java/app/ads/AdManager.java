/*
 * Shares one AdManager through the static instance, whose appId and activity are set from outside;
 * sendTakeConfirm hands AppUtils.runAsync a task that posts a takeConfirm report with the ad id,
 * app id and stored device id.
 */
package app.ads;

import android.app.Activity;

import app.prefs.DeviceStore;
import app.report.ParamMap;
import app.report.ReportClient;

/**
 * Holds the app id and activity used for advert requests.
 */
public class AdManager {
	public long appId;
	public Activity activity;

	public static AdManager instance = new AdManager();

	public void sendTakeConfirm(final int adId) {
		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				final ParamMap params = new ParamMap();
				params.put("ad_id", adId + "");
				// appId is read when the task runs, not when sendTakeConfirm is called, so the
				// value held at run time is the one sent.
				params.put("appId", appId + "");
				params.put("deviceId", DeviceStore.deviceId);
				ReportClient.postReport("takeConfirm", params);
			}
		});
	}
}
