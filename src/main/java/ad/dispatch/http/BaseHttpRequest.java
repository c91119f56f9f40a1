package ad.dispatch.http;

import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;

import ad.util.HashUtils;

/**
 * A signed request to one URL whose answer becomes T (T is built from the response body by its
 * String constructor).
 */
public abstract class BaseHttpRequest<T> {
    public String url;
    public String appKey;
    public String appToken;

    public BaseHttpRequest(String url) {
        this.url = url;
    }

    public abstract HttpRequest buildHttpRequest();

    public void onHttpResponse(HttpResponse response, long time) {
    }

    /**
     * Adds appKey and sign: the hash of the sorted fields followed by the app token.
     */
    public void sign(HttpRequest request) {
        request.addParam("appKey", appKey);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(request.params).entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        request.addParam("sign", HashUtils.hash(text.append(appToken).toString()));
    }

    @SuppressWarnings("unchecked")
    public ApiResult<T> parseResponse(HttpResponse response) throws Exception {
        if (response == null || response.statusCode != HttpURLConnection.HTTP_OK) {
            return new ApiResult<>(Error.HTTP_ERROR);
        }
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        return new ApiResult<>(type.getConstructor(String.class).newInstance(response.body));
    }
}
