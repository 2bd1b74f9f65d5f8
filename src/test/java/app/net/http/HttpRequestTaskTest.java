/*
 * Checks HttpRequestTask's parsing of raw HTTP replies by serving hand-written reply text from a
 * one-shot loopback socket. fetch runs the task on the test thread, and the callback's values are
 * read only after the main looper is idled. Each test therefore calls fetch first and then reads
 * body, code and headers.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    String body;
    int code;
    HashMap<String, String> headers;

    /** Serves one connection with the raw reply text, runs the task against it and delivers on the main looper. */
    void fetch(final String raw) throws Exception {
        // Port 0 picks a free port; the backlog of 1 fits the single connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                int last = 0, c;
                // Reads the request up to the blank line that ends its headers; '\r' is not stored
                // in last, so "\r\n\r\n" stops the loop just like "\n\n".
                while ((c = in.read()) != -1 && !(c == '\n' && last == '\n')) {
                    if (c != '\r') last = c;
                }
                OutputStream out = s.getOutputStream();
                // No Content-Length is sent, so the body ends when the socket closes at the end of
                // the try block.
                out.write(raw.getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        });
        t.start();
        new HttpRequestTask(new HttpClient(), "http://whitenoise.app.example:" + server.getLocalPort() + "/",
                (response, c, h) -> { body = response; code = c; headers = h; }).run();
        // Joined so the reply has been fully written and the socket closed before the port is
        // released.
        t.join();
        server.close();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parsesStatusLineFoldedHeadersAndBody() throws Exception {
        // Two spaces before the status, a header folded onto a continuation line and a tab after a
        // colon: "one" plus the continuation " two" must come out as "one two".
        fetch("HTTP/1.1  201 Created\r\nX-Long: one\r\n two\r\nContent-Type:\tapplication/json\r\n\r\n{\"a\":1}");
        assertEquals(201, code);
        assertEquals("one two", headers.get("X-Long"));
        assertEquals("application/json", headers.get("Content-Type"));
        assertEquals("{\"a\":1}", body);
    }

    @Test
    public void replyCutAfterStatusLineGivesFailure() throws Exception {
        // A reply cut off after its status line gives code -1 and an empty body, even though the
        // status said 200.
        fetch("HTTP/1.1 200 OK\r\n");
        assertEquals(-1, code);
        assertEquals("", body);
    }
}
