/*
 * Mutable holder for one text layer's styling: string, font, size, alignment, spacing, colors and
 * stroke. Instances can be reused through update. Its hash covers only part of the fields.
 */
package app.text;

import androidx.annotation.ColorInt;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TextDocument {
    public String text;
    public String fontName;
    public float size;
    public TextDocument.Justification justification;
    public int tracking;
    public float lineHeight;
    public float baselineShift;
    @ColorInt
    public int fillColor;
    @ColorInt
    public int strokeColor;
    public float strokeWidth;
    public boolean strokeOverFill;

    public TextDocument(String text, String fontName, float size, TextDocument.Justification justification, int tracking, float lineHeight, float baselineShift, @ColorInt int fillColor, @ColorInt int strokeColor, float strokeWidth, boolean strokeOverFill) {
        // The constructor delegates to update so both paths assign every field in one place.
        this.update(text, fontName, size, justification, tracking, lineHeight, baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill);
    }

    public void update(String text, String fontName, float size, TextDocument.Justification justification, int tracking, float lineHeight, float baselineShift, @ColorInt int fillColor, @ColorInt int strokeColor, float strokeWidth, boolean strokeOverFill) {
        this.text = text;
        this.fontName = fontName;
        this.size = size;
        this.justification = justification;
        this.tracking = tracking;
        this.lineHeight = lineHeight;
        this.baselineShift = baselineShift;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.strokeOverFill = strokeOverFill;
    }

    @Override
    public int hashCode() {
        // hashCode needs text, fontName and justification set; the no-argument constructor leaves
        // them null.
        int result = this.text.hashCode();
        result = 31 * result + this.fontName.hashCode();
        // The int is promoted to float, size is added, and the sum is truncated. With result 10
        // and size 12.5, 310 + 12.5 = 322.5 becomes 322.
        result = (int)(31 * result + this.size);
        result *= 31;
        // The enum ordinal is used, so reordering the Justification constants changes every hash.
        result += this.justification.ordinal();
        result = 31 * result + this.tracking;
        long hash = Float.floatToRawIntBits(this.lineHeight);
        // Folds lineHeight's raw bit pattern into the hash, so equal float bits always give equal
        // contributions.
        result = 31 * result + (int)(hash ^ hash >>> 32);
        result = 31 * result + this.fillColor;
        // baselineShift, strokeColor, strokeWidth and strokeOverFill do not affect the hash.
        return result;
    }

    /**
     * Leaves every field at its Java default: null strings and justification, zero numbers, false
     * flag.
     */
    public TextDocument() {
    }

    public enum Justification {
        LEFT_ALIGN,
        RIGHT_ALIGN,
        CENTER
    }
}
