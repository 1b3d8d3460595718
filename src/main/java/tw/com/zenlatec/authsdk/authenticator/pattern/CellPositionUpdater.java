/*
 * Moves a cell's drawn position in a straight line between two points, driven by the fractions
 * that a ValueAnimator reports, and redraws the lock view after each step.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

import android.animation.ValueAnimator;

/**
 * Moves the animated position of a cell between a start and an end point.
 */
public class CellPositionUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final MaterialLockView lockView;
    public final MaterialLockView.CellAnimationState cellState;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    public CellPositionUpdater(MaterialLockView lockView, MaterialLockView.CellAnimationState cellState, float startX, float endX, float startY, float endY) {
        this.lockView = lockView;
        this.cellState = cellState;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is treated as a fraction t from start to end. For example, with
        // startX 0, endX 100 and t 0.25, animatedX becomes 0.75*0 + 0.25*100 = 25.
        float t = (Float) animation.getAnimatedValue();
        cellState.animatedX = (1.0f - t) * startX + t * endX;
        cellState.animatedY = (1.0f - t) * startY + t * endY;
        // Invalidating makes the view redraw so that it picks up the new animatedX and animatedY.
        lockView.invalidate();
    }
}
