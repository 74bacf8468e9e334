/*
 * Asynchronous HTTP client contract whose results arrive through a ResponseCallback.
 */
package app.http2;

public interface HttpClient {
    void postRequest(String url, String body, ResponseCallback callback);
    void postGetRequest(final String url, final ResponseCallback callback);
    void release();
}
