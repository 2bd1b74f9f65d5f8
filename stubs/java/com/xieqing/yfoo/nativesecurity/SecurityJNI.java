package com.xieqing.yfoo.nativesecurity;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Stand-in for the native security library (SecurityJNI): no native checks; nativeGET does a plain
 * HTTP/1.0 GET and returns the raw response text (status line, headers, blank line, body), or null
 * when the request fails; nativeDecrypt passes the text through (the stand-in server sends plain JSON).
 */
public class SecurityJNI {

    public static void nativeInit(Context context) {
    }

    public static String nativeGET(String url, boolean unused) {
        try {
            URL u = new URL(url);
            String path = u.getFile().isEmpty() ? "/" : u.getFile();
            int port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(u.getHost(), port), 10000);
                socket.setSoTimeout(10000);
                OutputStream out = socket.getOutputStream();
                out.write(("GET " + path + " HTTP/1.0\r\nHost: " + u.getAuthority()
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.flush();
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, len);
                }
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String nativeDecrypt(String text) {
        return text;
    }
}
