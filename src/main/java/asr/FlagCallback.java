/*
 * Callback interface that reports a changed boolean flag to a listener.
 */
package asr;

public interface FlagCallback {
    void onChanged(boolean flag);
}
