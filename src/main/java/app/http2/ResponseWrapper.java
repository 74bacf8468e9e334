/*
 * Adapts an OkHttp Response to HttpResponseData, returning 0 as the code or null as the body when
 * the response or its body is absent.
 */
package app.http2;

import okhttp3.Response;

import java.io.IOException;

public final class ResponseWrapper implements HttpResponseData {

    public Response response;

    public ResponseWrapper(Response response) {
        this.response = response;
    }

    @Override
    public final int getCode() {
        return response != null ? response.code() : 0;
    }

    @Override
    public final String getBody() {
        String body = null;
        try {
            if (response != null && response.body() != null) {
                // OkHttp's body can be consumed only once, so a repeated getBody call cannot read
                // it again; a read IOException yields null.
                body = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }
}
