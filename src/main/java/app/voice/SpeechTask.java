/*
 * One item of the speech queue; a new task is empty text, to be spoken.
 */
package app.voice;

/**
 * One queued item: type "text" is spoken, type "url" is played from the location in text.
 */
public class SpeechTask {
    public String text = "";
    public String type = "text";
}
