/*
 * Called back once all queued speech or audio has played.
 */
package app.voice;

/**
 * Runs once a spoken or played queue has finished.
 */
public interface NluResult {
    void onComplete();
}
