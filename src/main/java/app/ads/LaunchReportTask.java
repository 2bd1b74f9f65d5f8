/*
 * Posts an appForLaunch report with the manager's app id, the stored device id and the current
 * time in milliseconds, all as strings, on whichever thread runs it.
 */
package app.ads;

import app.prefs.DeviceStore;
import app.report.ParamMap;
import app.report.ReportClient;

/**
 * Reports an app launch event.
 */
public class LaunchReportTask implements Runnable {
	public final AdManager manager;

	public LaunchReportTask(final AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		final ParamMap params = new ParamMap();
		params.put("appId", "" + manager.appId);
		params.put("deviceId", DeviceStore.deviceId);
		params.put("time", System.currentTimeMillis() + "");
		ReportClient.postReport("appForLaunch", params);
	}
}
