/*
 * Status code and body text of one HTTP answer, filled in by HttpClient.
 */
package ad.dispatch.http;

public class HttpResponse {
    public int statusCode;
    public String body;
}
