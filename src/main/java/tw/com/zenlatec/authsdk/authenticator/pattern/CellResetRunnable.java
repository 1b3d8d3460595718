/*
 * Runs a fixed cell animation on the lock view when it is posted or scheduled.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

/**
 * Starts the animation of a cell on the lock view.
 */
public class CellResetRunnable implements Runnable {

    public final MaterialLockView lockView;
    public final MaterialLockView.CellAnimationState cellState;

    public CellResetRunnable(MaterialLockView lockView, MaterialLockView.CellAnimationState cellState) {
        this.lockView = lockView;
        this.cellState = cellState;
    }

    @Override
    public void run() {
        // Always uses the view's CELL_ANIMATION_FROM to CELL_ANIMATION_TO range, the constant 192
        // and the view's own interpolator, and passes null as the last argument.
        MaterialLockView.startCellAnimation(
                lockView, MaterialLockView.CELL_ANIMATION_FROM, MaterialLockView.CELL_ANIMATION_TO,
                192L, lockView.interpolator, cellState, null);
    }
}
