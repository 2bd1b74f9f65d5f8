/*
 * Holds the shared state for HTTP requests and delivers their results to callbacks through an
 * Android Handler. HttpRequestTask builds a ResponseData, attaches its callback and posts it to an
 * instance's ResponseDispatchHandler. That handler unpacks the message and calls onResponse on its
 * own Looper's thread. SecurityInitTask sets the static initialized flag and reads hostProvider
 * after native setup.
 */
package app.net.http;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {

    static {
        new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }

    public static boolean initialized;
    public static HostProvider hostProvider;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this HttpClient, and callbacks run there.
     */
    public final ResponseDispatchHandler handler = new ResponseDispatchHandler();

    public HttpClient() {
        new PlaceholderHandler();
    }

    public interface HostProvider {

    }

    public static class PendingRequest {
    }

    public static class PlaceholderHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Objects.requireNonNull((PendingRequest) msg.obj);
            throw null;
        }
    }

    public static class ResponseDispatchHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            ResponseData data = (ResponseData) msg.obj;
            // Expects msg.obj to be a ResponseData whose callback is set; the status message is
            // not passed on to the callback.
            data.callback.onResponse(data.body, data.code, data.headers);
        }
    }

    public interface ResponseCallback {
        void onResponse(String response, int code, HashMap<String, String> header);
    }

    public static class ResponseData {
        /**
         * These defaults (code -1, empty strings) are what a failed request delivers, because
         * HttpRequestTask falls back to the no-argument constructor on any exception.
         */
        public int code = -1;
        public String message = "";
        public HashMap<String, String> headers = new HashMap<>();
        public String body = "";
        public ResponseCallback callback;

        public ResponseData() {
        }

        public ResponseData(int code, String message, HashMap<String, String> headers, String body) {
            this.code = code;
            this.message = message;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return "ResponseData{" +
                    "code=" + code +
                    ", msg='" + message + '\'' +
                    ", header=" + headers +
                    ", src='" + body + '\'' +
                    '}';
        }
    }
}
