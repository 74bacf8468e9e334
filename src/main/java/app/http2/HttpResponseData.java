/*
 * Minimal view of an HTTP response: status code and body text.
 */
package app.http2;

public interface HttpResponseData {
    int getCode();

    String getBody();
}
