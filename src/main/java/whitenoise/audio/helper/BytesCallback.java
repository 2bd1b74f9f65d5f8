/*
 * OkHttp callback that turns a finished byte download into an HttpResult and posts it to the
 * loader's decode handler, so decoding runs on that handler's thread instead of OkHttp's worker
 * thread. A failed call posts null bytes with code -1, which the handler drops; any response,
 * whatever its status code, is read fully into memory and posted.
 */
package whitenoise.audio.helper;

import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BytesCallback implements Callback {
    public final HttpLoader loader;
    public final HttpLoader.ByteCallback callback;

    public BytesCallback(HttpLoader loader, HttpLoader.ByteCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HttpLoader.HttpResult result = new HttpLoader.HttpResult();
        result.callback = callback;
        result.bytes = null;
        result.code = -1;

        final Message message = loader.decodeHandler.obtainMessage(0, result);
        loader.decodeHandler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        byte[] body = response.body().bytes();
        int code = response.code();
        HttpLoader.HttpResult result = new HttpLoader.HttpResult();
        result.callback = callback;
        result.bytes = body;
        result.code = code;
        final Message message = loader.decodeHandler.obtainMessage(0, result);
        loader.decodeHandler.sendMessage(message);
    }
}
