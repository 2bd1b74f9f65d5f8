/*
 * Meant for a background thread. It asks DomainManager.domains in list order, reads each reply
 * fully as UTF-8, and stops at the first reply that is not blank after trimming. A connection
 * error or a blank reply moves on to the next host. If every host fails, the callback is never
 * called.
 */
package app.net.domain.task;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.domain.DomainResolver;

/**
 * Asks each lookup host of DomainManager for the current domain ("GET /domain", plain text) and
 * hands the first non-empty reply to the callback on the main thread.
 */
public class DomainFetchTask implements Runnable {
    public final DomainResolver.Callback callback;

    public DomainFetchTask(DomainResolver.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        for (String lookup : DomainManager.domains) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL("http://" + lookup + "/domain").openConnection();
                // Each timeout covers one phase, so an unreachable host costs up to ten seconds of
                // connecting before the next host is tried.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // Trimming drops surrounding whitespace such as a trailing newline: " a.b\n"
                // becomes "a.b".
                String domain = out.toString("UTF-8").trim();
                if (!domain.isEmpty()) {
                    DomainResolver.ready(callback, domain);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
