/*
 * Builds, shows and returns a loading dialog whose tip text is set before it appears; the caller
 * keeps the returned Dialog and later passes it to dismissLoading to close it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralavan.funpark.R;

/**
 * The loading bubble shown while a request is under way: a tip text on the Loading style.
 */
public class LoadingDialogs {
    public static Dialog showLoading(Context context, String tip) {
        Dialog dialog = new Dialog(context, R.style.Loading);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tipTextView)).setText(tip);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * Safe from any thread: Dialog posts the dismissal to its own looper.
     */
    public static void dismissLoading(Dialog dialog) {
        // The null and isShowing checks let callers pass a dialog that never opened or that the
        // user already cancelled.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
