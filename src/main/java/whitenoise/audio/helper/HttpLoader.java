/*
 * Runs HTTP GETs through OkHttp and hands the results back through two Handlers. Text responses go
 * to an OnResponseListener via callbackHandler. Byte downloads, posted by BytesCallback, go to
 * decodeHandler, which turns them into a cover bitmap for a sound. Both handlers use Handler's
 * no-argument constructor, so they bind to the looper of the thread that builds the HttpLoader,
 * and that thread must have one.
 */
package whitenoise.audio.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.playback.PlaybackManager;
import app.playback.PlaybackManager.PlaybackCallback;
import app.playback.PlaybackManager.PlayerLoadCallback;
import app.playback.PlayServiceBinder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoader {

    public final CallbackHandler callbackHandler = new CallbackHandler();
    public final ImageDecodeHandler decodeHandler = new ImageDecodeHandler();


    /**
     * Percent-encodes, in the given charset, each character the pattern's range matches, then
     * turns spaces into %20, so "a b" becomes "a%20b". If the charset is unsupported, the error is
     * printed and the URL keeps any replacements made before the failure, plus the space step.
     */
    public static String encodeUrl(String url, String charset) {

        try {
            final Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                String tmpstr = matcher.group();
                // replaceAll swaps every occurrence at once while the matcher still walks the
                // original string, so a repeated character is encoded once and later matches of it
                // replace nothing.
                url = url.replaceAll(tmpstr, URLEncoder.encode(tmpstr, charset));
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return url.replace(" ", "%20");
    }


    /**
     * The decode handler casts this to PlayerLoadCallback and never calls onResponse.
     */
    public interface ByteCallback {
        void onResponse(InputStream stream);
    }

    /** Reads the stream to its end. */
    public byte[] clone(InputStream stream) throws IOException {
        // Copies in 4096-byte chunks until read returns -1; the stream is left open for the caller
        // to close, and a read failure propagates as IOException.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = stream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Carrier shared by both paths: text fetches fill listener and body, byte downloads fill
     * callback and bytes, and code holds the HTTP status, or -1 when the call failed before any
     * response.
     */
    public static class HttpResult {
        public OnResponseListener listener;
        public String body = "";
        public int code = 0;

        public ByteCallback callback;
        public byte[] bytes = null;
    }


    /**
     * Runs on the thread that built the HttpLoader. The ByteCallback in each result must be a
     * PlayerLoadCallback or the cast throws, and a null one fails requireNonNull.
     */
    public static class ImageDecodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            HttpResult result = (HttpResult) msg.obj;
            ByteCallback listener = result.callback;
            byte[] body = result.bytes;

            PlayerLoadCallback callback = (PlayerLoadCallback) listener;
            Objects.requireNonNull(callback);
            // Failed downloads (null bytes) and empty bodies stop here, leaving the sound's cover
            // unchanged.
            if (body == null || body.length == 0) {
                return;
            }
            PlaybackManager manager = callback.manager;
            AudioInfo audio = callback.audioInfo;
            Objects.requireNonNull(manager);
            // decodeByteArray returns null for data it cannot decode; the bytes are stored anyway,
            // so imageBitmap can be null while imageBytes is set.
            Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            audio.imageBitmap = bitmap;
            audio.imageBytes = body;
            PlaybackCallback playback = manager.callback;
            // The host and the notification are updated only when the manager has a callback. That
            // callback must be a PlayServiceBinder.ResultListener.
            if (playback != null) {
                audio.imageBitmap = bitmap;
                PlayServiceBinder.ResultListener listener2 = (PlayServiceBinder.ResultListener) playback;
                // Message 4 hands the decoded cover on to the host
                listener2.binder.handler.sendMessage(
                        listener2.binder.handler.obtainMessage(4, audio)
                );
                // Redraws the notification with the new cover, choosing the play or pause state
                // from the manager's current playing flag.
                manager.showNotification(manager.playing ? "play" : "pause", audio);
            }
        }
    }

    /**
     * Delivers body and code to the listener on the handler's thread; after a failed call the
     * listener sees an empty body and code -1.
     */
    public static class CallbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            HttpResult result = (HttpResult) msg.obj;
            OnResponseListener listener = result.listener;
            String body = result.body;
            int code = result.code;

            listener.onResponse(body, code);
        }

    }

    /**
     * Returns without calling the listener for a null or empty URL or one lacking "http".
     * Otherwise it enqueues an asynchronous GET on a new OkHttpClient, so fetch returns before any
     * response arrives.
     */
    public void fetch(final String url, final OnResponseListener listener) {
        if (TextUtils.isEmpty(url))
            return;

        if (!url.contains("http"))
            return;

        if (0 == url.length())
            return;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpResult result = new HttpResult();
                result.listener = listener;
                result.body = "";
                result.code = -1;

                final Message message = callbackHandler.obtainMessage(0, result);
                callbackHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is trimmed before delivery and is read whatever the status code, so the
                // listener has to check code itself.
                String body = response.body().string().trim();
                int code = response.code();
                HttpResult result = new HttpResult();
                result.listener = listener;
                result.body = body;
                result.code = code;

                final Message message = callbackHandler.obtainMessage(0, result);
                callbackHandler.sendMessage(message);
            }

        });
    }

    public interface OnResponseListener {
        void onResponse(String body, int code);
    }
}
