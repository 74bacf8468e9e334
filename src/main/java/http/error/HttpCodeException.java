/*
 * Unchecked error that carries an HTTP status code; code 404, for example, gives the message "http
 * code = 404".
 */
package http.error;

/**
 * HttpCode异常
 */
public final class HttpCodeException extends RuntimeException {
    public final int code;

    public HttpCodeException(int code) {
        super("http code = " + code);
        this.code = code;
    }
}
