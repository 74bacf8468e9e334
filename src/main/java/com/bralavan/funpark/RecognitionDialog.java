/*
 * Builds and shows the listening bubble and keeps the state that decides its text. setSpeaking and
 * setListening only record that state. The text changes at the next setText, show or update.
 */
package com.bralavan.funpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * The listening bubble: shows whether the app is speaking or listening, and the heard text.
 * continuous keeps listening after each spoken answer.
 */
public class RecognitionDialog {
    public final Activity activity;
    public Dialog dialog;
    public boolean speaking;
    public boolean listening;
    public boolean continuous;
    public String text = "";

    public RecognitionDialog(Activity activity) {
        this.activity = activity;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public void setText(String text) {
        this.text = text;
        update(activity);
    }

    /**
     * Shows the current state in the bubble's text.
     */
    public void update(Context context) {
        // Before the first show there is no dialog, so there is nothing to update.
        if (dialog == null) {
            return;
        }
        TextView status = dialog.findViewById(R.id.asr_text);
        if (!text.isEmpty()) {
            status.setText(text);
        } else {
            // Heard text wins. Without it, speaking takes precedence over listening, and with
            // neither the text is cleared.
            status.setText(speaking ? "……" : listening ? "请说话" : "");
        }
    }

    public void show() {
        // Showing a dialog over a finishing activity is skipped.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is built on first show and reused after that.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_asrball);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // Each show starts with no heard text, so the prompt appears until results arrive.
        text = "";
        update(activity);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
