/*
 * HttpClient that performs no network I/O. Each request schedules, on the main looper, an
 * onFailure call with UnimplementedHttpException after 200 ms. Both static accessors return one
 * shared instance, and release does nothing.
 */
package app.http2;

import android.os.Handler;
import android.os.Looper;

public final class StubHttpClient implements HttpClient {
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread made the
     * request.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The constructor is public, so other instances can still exist besides this shared one.
     */
    public static HttpClient instance = new StubHttpClient();

    public StubHttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public static HttpClient getDefaultInstance() {
        return instance;
    }


    @Override
    public final void postRequest(final String url, final String body, final ResponseCallback callback) {
        // url and body are ignored; the delay keeps the callback from running inside postRequest
        // itself.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                callback.onFailure(new UnimplementedHttpException("NoImplementHttpException"));
            }
        }, 200);
    }

    @Override
    public final void postGetRequest(final String url, final ResponseCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                callback.onFailure(new UnimplementedHttpException("NoImplementHttpException"));
            }
        }, 200);
    }

    @Override
    public final void release() {

    }
}
