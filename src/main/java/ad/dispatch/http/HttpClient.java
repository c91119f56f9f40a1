/*
 * Sends one HttpRequest over HttpURLConnection and returns its status code and body as text. The
 * fields are form-encoded in UTF-8 once, then appended to the URL of a non-POST request or written
 * as the POST body. Before that, each URL passes through redirect, which swaps its scheme and host
 * for a base set in a system property.
 */
package ad.dispatch.http;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends an HttpRequest (a POST sends its fields form-encoded) and reads the answer. The setting
 * weather.api.base (Java system property) points the ad server at that address instead.
 */
public class HttpClient {

    public HttpResponse execute(HttpRequest request, int timeoutMs) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        boolean post = request.method == HttpRequest.Method.POST;
        String url = redirect(request.url);
        // A URL that already has a query gets the fields after '&', otherwise after '?'.
        if (!post && form.length() > 0) url += (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Method, timeouts and headers must be set before the body is written or the response
            // is read, because either step opens the connection.
            connection.setRequestMethod(request.method.name());
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            HttpResponse response = new HttpResponse();
            response.statusCode = connection.getResponseCode();
            // A status of 400 and above is read from the error stream, which may be null and then
            // gives an empty body.
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.body = in == null ? "" : read(in);
            return response;
        } finally {
            connection.disconnect();
        }
    }

    static String redirect(String url) {
        String base = System.getProperty("weather.api.base");
        if (base == null) return url;
        String path = url.replaceFirst("^[a-z]+://[^/]+/?", "");
        return (base.endsWith("/") ? base : base + "/") + path;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
