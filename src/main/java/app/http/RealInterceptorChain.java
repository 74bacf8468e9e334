/*
 * Passes a request along a list of interceptors, with each chain object holding one position in
 * that list.
 */
package app.http;

import net.http.Request;
import net.http.Response;

import java.util.List;

public class RealInterceptorChain implements Interceptor.Chain {

    public List<Interceptor> interceptors;

    public Request request;

    public int index;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    /**
     * Builds a new chain one position further that holds the given request, then runs the
     * interceptor at this chain's index with it. This chain is left unchanged, and an index at or
     * past the end of the list makes List.get throw.
     */
    public Response proceed(Request request) throws Exception {
        RealInterceptorChain realInterceptorChain = new RealInterceptorChain(interceptors, index + 1, request);
        return this.interceptors.get(index).intercept(realInterceptorChain);
    }
}
