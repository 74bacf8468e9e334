/*
 * Speech listener receiving a boolean start flag and text strings.
 */
package asr;

public interface SpeechCallback {
    void onFlag(boolean isStart);
    void onText(String text);
}
