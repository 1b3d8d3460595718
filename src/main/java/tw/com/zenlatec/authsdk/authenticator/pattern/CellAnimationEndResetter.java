/*
 * Clears a cell's animator when its animation ends, which is how the drawing code tells that the
 * cell has stopped animating.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Clears the cell's animator once its animation has ended.
 */
public class CellAnimationEndResetter extends AnimatorListenerAdapter {

    public final MaterialLockView.CellAnimationState cellState;

    /**
     * The lock view argument is accepted but not kept; only the cell state is held.
     */
    public CellAnimationEndResetter(MaterialLockView lockView, MaterialLockView.CellAnimationState cellState) {
        this.cellState = cellState;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // need to set the animator to null, so the draw code knows the animation is done.
        cellState.animator = null;
    }
}
