/*
 * Callback carrying a request id, a numeric result code and a message.
 */
package asr;

public interface ResultCallback {
    void onResult(int requestId, int resultCode, String message);
}
