/*
 * A Paint subclass that sends setAlpha values through MathUtils.clamp with bounds 0 and 255 and
 * ignores text locale changes. The PorterDuff.Mode constructors also install a matching
 * PorterDuffXfermode.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import mathutil.MathUtils;

public class ClampedPaint extends Paint {

    public ClampedPaint() {
    }

    public ClampedPaint(int flags) {
        super(flags);
    }

    public ClampedPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public ClampedPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int a) {
        // Below Android R, the alpha is written into the top byte of the color and the RGB bits
        // are kept. For example, 64 on 0x80FF0000 gives 0x40FF0000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            setColor((MathUtils.clamp(a, 0, 255) << 24) | (color & 0x00_FF_FF_FF));
        } else {
            super.setAlpha(MathUtils.clamp(a, 0, 255));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
        // Text locale changes are ignored.
    }
}
