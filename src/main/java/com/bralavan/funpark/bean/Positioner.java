/*
 * Fits a fixed scene box from (0,-124) to (1024,900) into a padded view, scaled evenly and
 * centred, and converts view points back to scene coordinates with the y axis flipped.
 */
package com.bralavan.funpark.bean;

public class Positioner {
    private final float height;
    private final float scale;
    private final float xOffset;
    private final float yOffset;

    public Positioner(float width, float height, float padding) {
        this.height = height;

        Point tl = new Point(0, -124);
        Point br = new Point(1024, 900);
        float w = br.x - tl.x;
        float h = br.y - tl.y;

        float maxWidth = width - 2 * padding;
        float maxHeight = height - 2 * padding;

        // The smaller ratio is used so the whole box fits; for example, a 1044 by 1044 view with
        // padding 10 gives scale 1, xOffset 10 and yOffset 134.
        this.scale = Math.min(maxWidth / w, maxHeight / h);

        this.xOffset = padding+(maxWidth - w * scale) / 2 + tl.x * -1 * scale;
        this.yOffset = padding+(maxHeight - h * scale) / 2 + tl.y * -1 * scale;

    }

    public Point toScenePoint(Point sp) {
        return new Point(
                (sp.x - xOffset) / scale,
                (height - yOffset - sp.y) / scale
        );
    }
}
