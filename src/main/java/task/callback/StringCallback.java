/*
 * Reads the whole response body into a String; OkHttp's string() consumes and closes the body, so
 * the body can be read only once.
 */
package task.callback;

import okhttp3.Response;

import java.io.IOException;

/**
 * 字符串 操作
 */
public abstract class StringCallback extends ResultCallback<String> {
    @Override
    public String parseResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
