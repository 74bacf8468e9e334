/*
 * Immutable glyph record pairing a character's vector shapes with its size and advance width,
 * identified by character, font family and style.
 */
package app.text;

import androidx.annotation.RestrictTo;

import java.util.List;

import com.airbnb.lottie.model.content.ShapeData;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FontCharacter {
    public final List<ShapeData> shapes;
    public final char character;
    public final double size;
    public final double width;
    public final String fontFamily;
    public final String style;

    /**
     * The constructor takes style before fontFamily; callers must keep that order.
     */
    public FontCharacter(List<ShapeData> shapes, char character, double size, double width, String style, String fontFamily) {
        this.shapes = shapes;
        this.character = character;
        this.size = size;
        this.width = width;
        this.fontFamily = fontFamily;
        this.style = style;
    }

    public List<ShapeData> getShapes() {
        return this.shapes;
    }

    public double getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        return hashFor(this.character, this.fontFamily, this.style);
    }

    /**
     * Static so a lookup key can be computed without an instance. For 'A' (65) it is (65 * 31 +
     * fontFamily.hashCode()) * 31 + style.hashCode(). Null family or style throws.
     */
    public static int hashFor(char ch, String fontFamily, String style) {
        int result = ch;
        result = 31 * result + fontFamily.hashCode();
        result = 31 * result + style.hashCode();
        return result;
    }
}
