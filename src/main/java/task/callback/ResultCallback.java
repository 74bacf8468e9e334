/*
 * Callback contract for an HTTP task. Subclasses must supply parseResponse, which turns a response
 * into T, plus onSuccess and onError; onStart, onProgress and onResponse do nothing by default.
 * checkHttpResponse decides whether a response counts as good, by default a 2xx status via
 * Response.isSuccessful.
 */
package task.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 信息回调
 *
 * @param <T> 返回值
 */
public abstract class ResultCallback<T> {

    public void onStart(int id) {
    }

    public abstract void onSuccess(T respond, int id);

    public abstract void onError(Call call, Exception e, int id);

    /**
     * if true,确认为请求正确
     */
    public boolean checkHttpResponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseResponse(Response response, int id) throws Exception;

    public void onProgress(float progress, long total, int id) {
    }

    public void onResponse(Request request, int id) {

    }


    /**
     * Shared no-op instance whose parseResponse returns null, for callers that do not need a
     * result.
     */
    public static ResultCallback EMPTY = new ResultCallback<Object>() {
        @Override
        public void onSuccess(Object respond, int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public Object parseResponse(Response response, int id) throws Exception {
            return null;
        }
    };
}
