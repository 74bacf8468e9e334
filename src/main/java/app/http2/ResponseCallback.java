/*
 * Receives an asynchronous request's outcome: an IOException or a response.
 */
package app.http2;

import java.io.IOException;

public interface ResponseCallback {
    void onFailure(IOException e);

    void onSuccess(HttpResponseData response) throws IOException;
}
