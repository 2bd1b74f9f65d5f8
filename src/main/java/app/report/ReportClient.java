/*
 * Talks to the ad server and turns its replies into dialogs. postReport takes header values from
 * buildSignedParams, encrypts the body parameters with encryptRequest and posts them, returning
 * whether the server answered 200. handleAdResponse reads a reply and chooses which dialog to
 * build. loadImage is the blocking image fetch that those dialogs call from background threads.
 * Every UI post goes through AdManager.instance.activity, which must be set first.
 */
package app.report;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.widget.ImageView;

import app.ads.AdManager;
import app.config.ApiConfig;
import app.dialog.ButtonAdDialog;
import app.dialog.CardAdDialog;
import app.dialog.ConfirmDialogBuilder;
import app.dialog.ImageAdDialog;
import app.dialog.ShowDialogTask;
import app.prefs.ByteUtils;
import app.prefs.DeviceStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportClient {

    // 广告服务器地址，随 ApiConfig.domain 的设置指向本机，onAppReady 时更新
    public static String baseUrl = "http://adverts." + ApiConfig.domain;

    /**
     * Serialises the map as JSON, RSA-encrypts it piece by piece with the embedded public key and
     * Base64-encodes the joined ciphertext without line breaks. The result is the value postReport
     * sends as data.
     */
    public static byte[] encryptRequest(ParamMap data) {
        // Key order in the JSON follows HashMap iteration, so it is not fixed from one call to the
        // next.
        byte[] rawData = new JSONObject(data).toString().getBytes();
        byte[] key = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCMBy6iOzIrmYXMMmae5CckUzD+mSbGSTN0Dem8QQNytAyPBVERQZRyQTHxe1KSrY4BDYME9o2inJf6oCSyUv6pJ7O1TuHxK5/5cwZ7Z4BwCBIPAB9bHRh82AI5ptEXin62Jl/BbXyh62WRZRUSYOP4cWzmUcMoL8p58oDoZBpWfQIDAQAB", Base64.NO_WRAP);
        // RSA-encrypt with the public key in blocks of at most 117 bytes
        byte[] encrypted = null;
        if (rawData != null && rawData.length != 0 && key != null && key.length != 0) {
            try {
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(key);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
                if (publicKey != null) {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                    int length = rawData.length;
                    // Worked example: 300 bytes gives blockSize 117, and 300 / 117 = 2 full blocks
                    // cover 234 bytes. The 66-byte rest is then encrypted on its own, so three
                    // ciphertext pieces are joined. 50 bytes gives blockSize 50, one full block
                    // and no rest.
                    int blockSize = Math.min(length, 117);
                    if (length / blockSize > 0) {
                        encrypted = new byte[0];
                        byte[] block = new byte[blockSize];
                        int offset = 0;
                        int blockCount = 0;
                        while (true) {
                            if (blockCount >= length / blockSize) {
                                break;
                            } else {
                                // The same block buffer is reused, and each copy overwrites all
                                // blockSize bytes, so no bytes from the previous block leak into
                                // the next one.
                                System.arraycopy(rawData, offset, block, 0, blockSize);
                                encrypted = ByteUtils.concat(encrypted, cipher.doFinal(block));
                                offset += blockSize;
                                blockCount++;
                            }
                        }
                        // The tail goes into an exactly sized array because doFinal encrypts the
                        // whole array it is given.
                        if (offset != length) {
                            int restLength = length - offset;
                            byte[] rest = new byte[restLength];
                            System.arraycopy(rawData, offset, rest, 0, restLength);
                            encrypted = ByteUtils.concat(encrypted, cipher.doFinal(rest));
                        }
                    } else {
                        encrypted = cipher.doFinal(rawData);
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                encrypted = null;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                encrypted = null;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                encrypted = null;
            } catch (BadPaddingException e) {
                e.printStackTrace();
                encrypted = null;
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                encrypted = null;
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
                encrypted = null;
            }
        } else {
            encrypted = null;
        }
        return Base64.encode(encrypted, Base64.NO_WRAP);
    }

    /**
     * Builds the header values for one request. t is the current time in ms, s is the MD5 hex of t
     * followed by the action, b is the device brand, f is the action, d is the stored device id
     * and o is the SDK level.
     */
    public static ParamMap buildSignedParams(String action) {
        ParamMap map = new ParamMap();
        long t = System.currentTimeMillis();
        map.put("t", t+"");
        // signature: MD5 hex of timestamp + action
        String originStr = t+action;
        String s = "";
        if (originStr != null && originStr.length() != 0) {
            byte[] digest = null;
            byte[] bytes = originStr.getBytes();
            if (bytes != null && bytes.length > 0) {
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    md5.update(bytes);
                    digest = md5.digest();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            if (digest != null && digest.length > 0) {
                int length = digest.length;
                // Each digest byte yields two characters, so the 16-byte MD5 becomes 32.
                char[] hex = new char[(length << 1)];
                int pos = 0;
                for (int i = 0; i < length; i++) {
                    int next = pos + 1;
                    char[] hexDigits = ByteUtils.HEX_DIGITS;
                    // The shift and mask undo sign extension. Byte 0xA3 is −93; >> 4 gives −6 and
                    // & 15 gives 10, while the low nibble gives 3. So it writes HEX_DIGITS[10]
                    // then HEX_DIGITS[3], and pos moves on by two.
                    hex[pos] = hexDigits[(digest[i] >> 4) & 15];
                    pos = next + 1;
                    hex[next] = hexDigits[digest[i] & 15];
                }
                s = new String(hex);
            }
        }
        map.put("s", s);
        map.put("b", Build.BRAND);
        map.put("f", action);
        map.put("d", DeviceStore.deviceId);
        map.put("o", Build.VERSION.SDK_INT+"");
        return map;
    }

    /**
     * Ignores any reply whose code is not 200. For dialogType 1 it builds the confirm dialog on
     * the calling thread and posts only its show to the UI thread. Otherwise imageDialogStyle 1, 2
     * or 3 picks the image, button or card dialog, which is built on the UI thread because it
     * inflates views; any other style shows nothing. A missing code, data or type field throws
     * JSONException to the caller.
     */
    public static void handleAdResponse(final JSONObject response, final Activity activity) throws JSONException {
        AdManager adManager = AdManager.instance;
        if (response.getInt("code") != 200) {
            return;
        }
        if (response.getJSONObject("data").getInt("dialogType") == 1) {
            ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(activity, response);
            activity.runOnUiThread(new ShowDialogTask(confirmDialogBuilder));
        } else {
            int imageDialogStyle = response.getJSONObject("data").getInt("imageDialogStyle");
            if (imageDialogStyle == 1) {
                // The dialog's constructor shows it, so creating it is enough. A JSONException
                // from a missing field cannot leave the posted Runnable, so it is printed here.
                adManager.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            new ImageAdDialog(activity, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

            } else if (imageDialogStyle == 2) {

                adManager.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            new ButtonAdDialog(activity, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            } else if (imageDialogStyle == 3) {

                adManager.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            new CardAdDialog(activity, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        }
    }

    /**
     * Opens and decodes the image on the calling thread, so this must run off the UI thread; only
     * setImageBitmap is posted back. Undecodable data gives a null bitmap, which clears the view.
     * An IOException is printed and nothing is posted.
     */
    public static void loadImage(final ImageView imageView, String imgUrl) {
        try {
            final Bitmap bitmap;
            try (InputStream stream = new URL(imgUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            AdManager adManager = AdManager.instance;
            adManager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each map entry becomes a request header, so the signed values travel as headers and not in
     * the body. A repeated key replaces the earlier value.
     */
    public static void applyHeaders(HttpURLConnection httpURLConnection, ParamMap headers) {
        for (String key : headers.keySet())
            httpURLConnection.setRequestProperty(key, headers.get(key));
    }

    /**
     * Posts one report and returns true only when the server answers 200; any exception, including
     * a network failure, returns false. It blocks on the network, so callers must be off the UI
     * thread.
     */
    public static boolean postReport(String action, ParamMap data) {
        try {
            URL url = new URL(baseUrl + "/api/v1/report");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);

            // Headers must be set before getOutputStream, because writing the body connects, and
            // after that request properties can no longer be changed.
            ParamMap headers = buildSignedParams(action);
            applyHeaders(httpURLConnection, headers);

            // The action is written into the caller's own map, so the map passed in is changed by
            // this call.
            data.put("action", action);
            byte[] encryptData = encryptRequest(data);

            // Base64 text can contain "+", "/" and "=", so it is URL-encoded to survive form
            // decoding as the data field.
            String body = "data="+ URLEncoder.encode(new String(encryptData));
            System.out.println(body);

            try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
                outputStream.write(body.getBytes());
            }

            InputStream inputStream;
            // Both success and error replies are read fully so the reply body can be logged either
            // way.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
            } else {
                inputStream = httpURLConnection.getErrorStream();
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] tmp = new byte[1024];
            int len;
            while ((len = inputStream.read(tmp)) != -1) {
                buffer.write(tmp, 0, len);
            }
            inputStream.close();
            httpURLConnection.disconnect();
            byte[] byteArray = buffer.toByteArray();
            System.out.println(new String(byteArray));
            // A reply other than 200 is a report the server did not take.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
