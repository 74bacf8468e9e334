/*
 * Defines a single request-handling step, given a chain that exposes the current request.
 */
package app.http;

import net.http.Request;
import net.http.Response;

public interface Interceptor {
    Response intercept(Chain chain) throws Exception;

    interface Chain {
        Request getRequest();
    }
}
