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
        MaterialLockView.startCellAnimation(
                lockView, MaterialLockView.getCellAnimationFrom(lockView), MaterialLockView.getCellAnimationTo(lockView),
                192L, MaterialLockView.getCellInterpolator(lockView), cellState, null);
    }
}
