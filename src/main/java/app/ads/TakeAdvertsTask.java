/*
 * Requests adverts from the report server and passes the parsed reply, with the manager's
 * activity, to ReportClient.handleAdResponse. It reads appId and activity from the manager once,
 * applies signed headers, then posts the encrypted parameter map as a URL-encoded data form field.
 * The whole reply body is read and parsed as JSON. The network work runs on whatever thread calls
 * run, and any exception is printed and ends the task without reaching handleAdResponse.
 */
package app.ads;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Fetches the adverts from the server and passes the response on for handling.
 */
public class TakeAdvertsTask implements Runnable {
	public final AdManager manager;

	public TakeAdvertsTask(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		long appId = manager.appId;
		Activity activity = manager.activity;
		try {
			app.report.ParamMap params = new app.report.ParamMap();
			params.put("appId", appId + "");
			params.put("deviceId", app.prefs.DeviceStore.deviceId);
			params.put("time", System.currentTimeMillis() + "");
			URL url = new URL(app.report.ReportClient.baseUrl + "/api/v1/takeAdverts");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// The headers are built from the action name alone; action is added to the body map
			// only after this, so it is encrypted along with the other parameters.
			app.report.ReportClient.applyHeaders(conn, app.report.ReportClient.buildSignedParams("takeAdverts"));
			params.put("action", "takeAdverts");
			byte[] context = app.report.ReportClient.encryptRequest(params);
			String data = "data=" + URLEncoder.encode(new String(context));
			System.out.println(data);
			OutputStream stream = conn.getOutputStream();
			stream.write(data.getBytes());
			stream.close();
			// A reply whose status isn't 200 is still read, from the error stream, and goes on to
			// the JSON parse; a body that isn't JSON throws and lands in the catch.
			InputStream inputStream = (conn.getResponseCode() == HttpURLConnection.HTTP_OK) ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at end of stream; each chunk copies only the len bytes actually
			// filled.
			while ((len = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			inputStream.close();
			conn.disconnect();
			byte[] outBytes = output.toByteArray();
			String respStr = new String(outBytes);
			System.out.println(respStr);
			JSONObject jobj = new JSONObject(respStr);
			app.report.ReportClient.handleAdResponse(jobj, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
