package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/**
 * A FrameLayout that hands its drawing and opacity to a reveal helper when one is set.
 */
public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealWidget {

    /**
     * May be null. draw and isOpaque then fall back to FrameLayout. The other reveal methods call
     * it directly and need it set.
     */
    private CircularRevealHelper revealHelper;

    @Override
    public void prepareReveal() {
        revealHelper.prepareReveal();
    }

    @Override
    public void releaseReveal() {
        revealHelper.releaseReveal();
    }

    @Override
    public RevealInfo getRevealInfo() {
        return revealHelper.getRevealInfo();
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        revealHelper.setRevealInfo(revealInfo);
    }

    @Override
    public int getCircularRevealScrimColor() {
        return revealHelper.getScrimColor();
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        revealHelper.setScrimColor(color);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return revealHelper.getOverlayDrawable();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        revealHelper.setOverlayDrawable(drawable);
    }

    /**
     * With a helper, drawing is handed over entirely. superDraw gives the helper FrameLayout's own
     * draw without recursing into this override.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        if (revealHelper != null) {
            revealHelper.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void superDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean isOpaque() {
        if (revealHelper != null) {
            return revealHelper.isOpaque();
        } else {
            return super.isOpaque();
        }
    }

    /**
     * Lets the helper read FrameLayout's opacity without re-entering the isOpaque override.
     */
    @Override
    public boolean superIsOpaque() {
        return super.isOpaque();
    }

    protected CircularRevealFrameLayout() {
        super(null);
    }
}
