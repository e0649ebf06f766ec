/*
 * Hands out letter avatar drawables through one shared provider and its Builder. Each tile paints
 * a filled circle in the given colour, sized to the shorter side of its bounds. The text is drawn
 * in white on top, centred, at a size equal to the radius. Alpha applies to both paints, but the
 * colour filter applies only to the disc.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Round avatar tiles that show a letter on a coloured disc.
 */
public class LetterTileProvider {
    private static final LetterTileProvider INSTANCE = new LetterTileProvider();

    public static LetterTileProvider getInstance() {
        return INSTANCE;
    }

    public Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Drawable build(String text, int color) {
            return new LetterTile(text, color);
        }
    }

    private static class LetterTile extends Drawable {
        private final String text;
        private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint letter = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterTile(String text, int color) {
            this.text = text;
            disc.setColor(color);
            letter.setColor(0xffffffff);
            letter.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // For example, bounds of 96 by 80 give a radius of 40, a disc 80 wide centred in the
            // box, and text 40 px high.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, disc);
            letter.setTextSize(radius);
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down far enough to put the middle of the glyphs on the centre line.
            float baseline = bounds.exactCenterY() - (letter.descent() + letter.ascent()) / 2;
            canvas.drawText(text, bounds.exactCenterX(), baseline, letter);
        }

        @Override
        public void setAlpha(int alpha) {
            disc.setAlpha(alpha);
            letter.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            disc.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the disc stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
