// Stand-in for the Mimo SDK's HTTP request builder (not served): create(url) makes one, setMethod
// sets the method, addParam(name, value) adds a form field, addHeader(name, value) a header. The
// app's HttpClient sends it.
package com.miui.zeus.mimo.sdk.server.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    public enum Method { GET, POST }

    public final String url;
    public Method method = Method.GET;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest create(String url) {
        return new HttpRequest(url);
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String toString() {
        return method + " " + url + " " + params;
    }
}
