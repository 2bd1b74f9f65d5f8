/*
 * Performs one GET through SecurityJNI.nativeGET and parses the returned text as a raw HTTP
 * response before handing it to the client's handler. run works through a single byte stream in
 * order: the status line, then header lines with folded continuations joined, then every remaining
 * byte as the body, reusing one growable buffer. Any exception while parsing produces a default
 * ResponseData instead, so the callback is posted on success and on failure alike.
 */
package app.net.http;

import android.os.Message;

import com.xieqing.yfoo.nativesecurity.SecurityJNI;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ProtocolException;
import java.util.HashMap;

import app.net.http.HttpClient.ResponseData;

public class HttpRequestTask implements Runnable {

    public final HttpClient client;
    public final String url;
    public final HttpClient.ResponseCallback callback;

    public HttpRequestTask(HttpClient client, String url, HttpClient.ResponseCallback callback) {
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = SecurityJNI.nativeGET(url, true);

        // the native call returns a raw HTTP response: status line, headers, then the body
        ResponseData data;
        try {
            // A null result fails here with NullPointerException, which the catch turns into the
            // default ResponseData.
            BufferedInputStream stream = new BufferedInputStream(new ByteArrayInputStream(result.getBytes()));
            String serverVersion;
            int responseCode;
            String responseMessage;
            HashMap<String, String> headers = new HashMap<>();

            byte[] buffer = new byte[1024];
            int b;
            String line;
            {
                int len = 0;

                // Collects the status line; on exit b already holds the first byte of the next
                // line, one LF after a CR being skipped, so "HTTP/1.1 200 OK\r\nServer" leaves b =
                // 'S'.
                loop:
                while ((b = stream.read()) != -1) {
                    switch (b) {
                        case '\r':
                        case '\n':
                            if ((b = stream.read()) == '\n')
                                b = stream.read();
                            break loop;
                    }

                    if (len == buffer.length) {
                        byte[] old = buffer;
                        buffer = new byte[buffer.length + 1024];
                        System.arraycopy(old, 0, buffer, 0, old.length);
                    }

                    buffer[len++] = (byte) b;
                }

                line = new String(buffer, 0, len);
            }

            {
                String tmp = line;
                // For "HTTP/1.1 200 OK" this yields version "HTTP/1.1", code 200 from the three
                // characters after the spaces, and message "OK"; a line with no space makes
                // substring throw and takes the failure path.
                int idx = tmp.indexOf(' ');
                serverVersion = tmp.substring(0, idx);
                do {
                    idx++;
                } while (idx < tmp.length() && tmp.charAt(idx) == ' ');

                responseCode = Integer.parseInt(tmp.substring(idx, idx + 3));
                responseMessage = tmp.substring(idx + 3, tmp.length()).trim();
            }

            if (b == -1) throw new ProtocolException("信息接收异常终止");

            // Each pass reads one header starting from the byte already in b; the loop stops at
            // the blank line before the body, where b is CR or LF, or at end of stream.
            while (b != '\r' && b != '\n' && b > -1) {
                if (b == '\t') b = ' ';

                if (buffer.length == 0) {
                    byte[] old = buffer;
                    buffer = new byte[buffer.length + 1024];
                    System.arraycopy(old, 0, buffer, 0, old.length);
                }
                buffer[0] = (byte) b;
                int len = 1;
                while (true) {
                    int ch = stream.read();
                    if (ch <= -1) {
                        b = -1;
                        break;
                    }

                    if (ch == '\t') {
                        ch = ' ';
                    } else if (ch == '\n' || ch == '\r') {
                        // After a line break the next byte decides: CR, LF or a visible character
                        // ends this header, while a space or tab folds the next line in as one
                        // space, so "A: x\r\n y" becomes "A: x y".
                        b = stream.read();
                        if (ch == '\r' && b == '\n') {
                            b = stream.read();
                            if (b == '\r')
                                b = stream.read();
                        }

                        // a line starting with a space or tab continues the current header
                        if (b == '\r' || b == '\n' || b > ' ') {
                            break;
                        }
                        ch = ' ';
                    }

                    if (len == buffer.length) {
                        byte[] old = buffer;
                        buffer = new byte[buffer.length + 1024];
                        System.arraycopy(old, 0, buffer, 0, old.length);
                    }

                    buffer[len++] = (byte) ch;
                }

                String h = new String(buffer, 0, len);
                // A missing colon, or one at index 0, stores the value under a null key;
                // "Content-Type:  text/html" gives key "Content-Type" and value "text/html". A
                // repeated name overwrites the earlier value.
                int k = h.indexOf(':');
                String key = null;
                if (k > 0) {
                    key = h.substring(0, k);
                }

                do {
                    k++;
                } while (k < h.length() && h.charAt(k) <= ' ');

                headers.put(key, h.substring(k, h.length()));
            }

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                int len = stream.read(buffer);
                if (len == -1) {
                    break;
                }
                body.write(buffer, 0, len);
            }

            System.out.println("serverVersion:" + serverVersion);
            System.out.println("responseCode:" + responseCode);
            System.out.println("responseMessage:" + responseMessage);
            System.out.println("header:" + headers);
            System.out.println("data：" + body);

            // toString decodes with the platform default charset, the same one getBytes used to
            // build the stream.
            data = new ResponseData(responseCode, responseMessage, headers, body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            data = new ResponseData();
        }

        data.callback = callback;
        Message msg = client.handler.obtainMessage(0, data);
        client.handler.sendMessage(msg);
    }
}
