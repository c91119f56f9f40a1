package ad.dispatch.http;

import com.miui.zeus.mimo.sdk.server.http.Error;

/**
 * A request's outcome: the parsed data, or the error.
 */
public class ApiResult<T> {
    public T data;
    public Error error;

    public ApiResult(T data) {
        this.data = data;
    }

    public ApiResult(Error error) {
        this.error = error;
    }
}
