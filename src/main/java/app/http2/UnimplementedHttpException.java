/*
 * IOException type that StubHttpClient passes to onFailure for every request.
 */
package app.http2;

import java.io.IOException;

public final class UnimplementedHttpException extends IOException {
    public UnimplementedHttpException(String message) {
        super(message);
    }
}
