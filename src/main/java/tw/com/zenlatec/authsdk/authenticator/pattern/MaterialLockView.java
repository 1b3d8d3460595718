/*
 * Lays the nine dots out on an equal 3x3 grid inside the padding and turns touch events into an
 * ordered list of cells. Each move checks points along the segment from the last touch, so a quick
 * swipe still picks up the dots it crosses, and selected stops a dot from joining twice. A new dot
 * pulses bigger and back, and the line into it slides from the previous dot over 100 ms. onDraw
 * reads the same list, flags and animation states, so every change ends with invalidate.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. Dragging a finger across the dots joins each dot crossed, once; lifting the
 * finger reports the cells and the pattern, one character ("1" to "9") per dot, row by row.
 */
public class MaterialLockView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternDetected(List<PatternCell> cells, String pattern);
    }

    public static class PatternCell {
        public final int row;
        public final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public String getId() {
            // Numbers cells 1 to 9 row by row: row 1, column 2 gives 1 * 3 + 2 + 1 = 6.
            return String.valueOf(row * 3 + column + 1);
        }
    }

    /**
     * The drawing state of one dot: its size while it grows and shrinks back, and the end of the
     * line that moves to it while animator runs.
     */
    public static class CellAnimationState {
        /**
         * Radius multiplier used by onDraw; 1 is the normal dot size.
         */
        public float scale = 1.0f;
        /**
         * The moving end of the line into this dot; onDraw uses it only while animator is
         * non-null.
         */
        public float animatedX;
        public float animatedY;
        /**
         * While this is null, onDraw draws the line to the dot's centre; otherwise it draws to
         * animatedX, animatedY.
         */
        public ValueAnimator animator;
    }

    /**
     * Cells in the order they were touched; each appears at most once because addCell checks
     * selected first.
     */
    public final List<PatternCell> pattern = new ArrayList<>();
    /**
     * Indexed row * 3 + column and kept in step with pattern, so a membership check needs no list
     * search.
     */
    public final boolean[] selected = new boolean[9];
    /**
     * One state per dot with the same indexing, filled in the constructor and reused for every
     * pattern.
     */
    public final CellAnimationState[] cellStates = new CellAnimationState[9];
    /**
     * Wrong switches the lines and selected dots to the second colour in onDraw; clearPattern
     * resets it to Correct.
     */
    public DisplayMode displayMode = DisplayMode.Correct;
    public OnPatternListener onPatternListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is true, onDraw draws a
     * trailing line to the finger.
     */
    public boolean inProgress;
    /**
     * The last point handled; addCellsTo samples from here to the new point and then moves it.
     */
    public float touchX;
    public float touchY;
    public final Interpolator interpolator = new DecelerateInterpolator();
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialLockView(Context context) {
        this(context, null);
    }

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill every slot before any touch or draw, since addCell and onDraw read these states
        // without null checks.
        for (int i = 0; i < cellStates.length; i++) {
            cellStates[i] = new CellAnimationState();
        }
        // Stroke style with round caps gives the joining lines rounded ends.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * Repaints at once, so a listener can mark a checked pattern Wrong right after it is reported.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Leaves cellStates as they are; only the chosen cells, the flags and the mode are reset.
     */
    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * Animates only cellState.scale, from start to end; endRunnable, if given, runs when the
     * animation ends, including when it is cancelled.
     */
    public static void startCellAnimation(final MaterialLockView lockView, float start, float end, long duration,
                                          Interpolator interpolator, final CellAnimationState cellState, final Runnable endRunnable) {
        // Static, so it takes the view as an argument to invalidate it on every frame.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cellState.scale = (Float) animation.getAnimatedValue();
                lockView.invalidate();
            }
        });
        if (endRunnable != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endRunnable.run();
                }
            });
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    // A new dot grows to this size, then CellResetRunnable brings it back to its normal size.
    public static final float CELL_ANIMATION_FROM = 1.5f;
    public static final float CELL_ANIMATION_TO = 1.0f;

    private float cellWidth() {
        // Each column gets a third of the width inside the padding: a 300-pixel-wide view with 30
        // pixels of padding on each side gives cells 80 wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Centres sit half a cell in: with those sizes, column 0 is at 30 + 80 * 0.5 = 70 and
        // column 2 at 30 + 80 * 2.5 = 230.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    // The dot whose centre is near (x, y), or null between dots.
    private PatternCell cellAt(float x, float y) {
        // A cast truncates towards zero, so a point just left of the padding also gives 0; the
        // bounds check below rejects it.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        // Points past the right or bottom edge give an index of 3 or more and are rejected here.
        if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2) {
            return null;
        }
        // Only an inner disc of radius 35% of the smaller cell side counts, which is 28 pixels for
        // 80-pixel cells, so the gaps between dots select nothing.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        return Math.hypot(x - centerX(column), y - centerY(row)) <= hitRadius ? new PatternCell(row, column) : null;
    }

    private void addCell(PatternCell cell) {
        // The same row * 3 + column index used by selected and cellStates.
        int index = cell.row * 3 + cell.column;
        // A dot already in the pattern is skipped, so crossing it again adds nothing.
        if (selected[index]) {
            return;
        }
        selected[index] = true;
        CellAnimationState state = cellStates[index];
        // The first dot has no previous dot to draw a line from, so only its pulse runs.
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            // Start the line end at the previous dot so the first frame does not jump to the new
            // centre.
            state.animatedX = centerX(last.column);
            state.animatedY = centerY(last.row);
            ValueAnimator lineAnimator = ValueAnimator.ofFloat(0f, 1f);
            // Arguments are passed as previous x, new x, previous y, new y, not as two points.
            lineAnimator.addUpdateListener(new CellPositionUpdater(this, state, centerX(last.column), centerX(cell.column),
                    centerY(last.row), centerY(cell.row)));
            lineAnimator.addListener(new CellAnimationEndResetter(this, state));
            lineAnimator.setDuration(100L);
            // Stored so onDraw switches to the animated line end while this line is active.
            state.animator = lineAnimator;
            lineAnimator.start();
        }
        // Added only after the lookup above, which must still see the old last cell.
        pattern.add(cell);
        // Runs for every added dot, the first included, with the same decelerating interpolator.
        startCellAnimation(this, 1.0f, CELL_ANIMATION_FROM, 96L, interpolator, state, new CellResetRunnable(this, state));
    }

    // Checks the segment from the last touch point to (x, y), so dots crossed by a fast move count.
    private void addCellsTo(float x, float y) {
        // Samples every eighth of the smaller cell side: with 80-pixel cells, a 100-pixel move is
        // checked at 10 points.
        float step = Math.min(cellWidth(), cellHeight()) / 8f;
        // At least one sample, so a touch that does not move still checks its own point;
        // ACTION_DOWN relies on this.
        int steps = Math.max(1, (int) (Math.hypot(x - touchX, y - touchY) / step));
        for (int i = 1; i <= steps; i++) {
            // Starts at i = 1, so the previous point, checked last time, is not tested again.
            PatternCell cell = cellAt(touchX + (x - touchX) * i / steps, touchY + (y - touchY) * i / steps);
            if (cell != null) {
                addCell(cell);
            }
        }
        // Updated only after sampling, since the loop measures from the old point.
        touchX = x;
        touchY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern, dropping the one left from the last gesture
                // along with its display mode.
                clearPattern();
                // Set before sampling, so the trailing line is drawn from the first frame.
                inProgress = true;
                touchX = event.getX();
                touchY = event.getY();
                // Checks the touch point itself, so pressing directly on a dot selects it.
                addCellsTo(touchX, touchY);
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellsTo(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The last stretch to the lift point is sampled too, so a dot reached on the final
                // event still counts.
                addCellsTo(event.getX(), event.getY());
                inProgress = false;
                invalidate();
                // No callback for an empty pattern, such as a tap between dots.
                if (!pattern.isEmpty() && onPatternListener != null) {
                    // Builds the ids in touch order: an L down the left column and then across the
                    // bottom gives 14789.
                    StringBuilder ids = new StringBuilder();
                    for (PatternCell cell : pattern) {
                        ids.append(cell.getId());
                    }
                    // A copy, so the listener can keep it after the next touch clears the view's
                    // list.
                    onPatternListener.onPatternDetected(new ArrayList<>(pattern), ids.toString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports nothing and wipes the partial pattern.
                inProgress = false;
                clearPattern();
                return true;
            default:
                // Other actions, such as a second finger going down, are not consumed.
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x19, 0x76, 0xD2);
        // The dot radius is a tenth of the smaller cell side, 8 pixels for 80-pixel cells, and the
        // line width is 60% of that, 4.8.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.1f;
        linePaint.setColor(color);
        linePaint.setStrokeWidth(radius * 0.6f);
        // Starts at index 1 because each segment ends at pattern[i], whose animated end is used
        // while its line animation is set.
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            CellAnimationState state = cellStates[to.row * 3 + to.column];
            float endX = state.animator != null ? state.animatedX : centerX(to.column);
            float endY = state.animator != null ? state.animatedY : centerY(to.row);
            canvas.drawLine(centerX(from.column), centerY(from.row), endX, endY, linePaint);
        }
        // While the finger is down, one more line runs from the last dot to the finger.
        if (inProgress && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        // Dots are drawn after the lines so that they sit on top of them.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                int index = row * 3 + column;
                dotPaint.setColor(selected[index] ? color : Color.GRAY);
                // The pulse scale multiplies the radius, so a new dot briefly reaches 1.5 times
                // its size.
                canvas.drawCircle(centerX(column), centerY(row), radius * cellStates[index].scale, dotPaint);
            }
        }
    }
}
