/*
 * post and get share execute. post first merges its headers into the request's own map, so they
 * stay on that request if it is reused. execute opens the connection, applies the method, timeouts
 * and headers, writes a body only when one is given and reads the whole reply as UTF-8.
 */
package cn.jiguang.verifysdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP on the request's network. Never throws: a failed exchange gives code -1.
 */
public class HttpClient {
    public static HttpResponse post(HttpRequest request, String body, Map<String, String> headers) {
        if (headers != null) {
            // putAll replaces any header already set under the same name.
            request.headers.putAll(headers);
        }
        return execute(request, "POST", body);
    }

    public static HttpResponse get(HttpRequest request) {
        return execute(request, "GET", null);
    }

    private static HttpResponse execute(HttpRequest request, String method, String body) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.url);
            // Network.openConnection binds the socket to that network, e.g. cellular while WiFi is
            // the default.
            connection = (HttpURLConnection) (request.network != null ? request.network.openConnection(url) : url.openConnection());
            connection.setRequestMethod(method);
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For status 400 and up the error stream is read, so the server's error text ends up
            // in the body. A null error stream gives an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    // The loop stops when read returns -1 at end of stream.
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return new HttpResponse(code, bytes.toString("UTF-8"));
        } catch (IOException e) {
            // A timeout or connection failure gives code -1, with the exception's message as the
            // body; that message may be null.
            return new HttpResponse(-1, e.getMessage());
        } finally {
            if (connection != null) {
                // Releases the connection on every path, including failures.
                connection.disconnect();
            }
        }
    }
}
