/*
 * Checks the pattern view's touch path from start to finish: a 300x300 layout, synthetic touch
 * events across dot centres, and the string and cell list the listener gets when the finger lifts.
 * It also checks that dots passed over are filled in and that a disabled view reports nothing.
 */
package tw.com.zenlatec.authsdk.authenticator.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;

import tw.com.zenlatec.authsdk.SdkTestCase;

public class MaterialLockViewTest extends SdkTestCase {

    /**
     * The last values the listener reported; they are reset by hand before the disabled case.
     */
    String detected;
    int cellCount;

    // Drags a finger across the centres of the given dots (1 to 9) of a 300x300 view.
    static void drag(MaterialLockView view, int... dots) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot d sits at column (d-1)%3 and row (d-1)/3 with centres 100 pixels apart, so dot 6
            // is at (250, 150).
            float x = 50 + 100 * ((dots[i] - 1) % 3);
            float y = 50 + 100 * ((dots[i] - 1) / 3);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Each event comes a millisecond after the last and all share the first down time;
            // ACTION_UP repeats the last point.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static MaterialLockView laidOut() {
        MaterialLockView view = new MaterialLockView(RuntimeEnvironment.getApplication());
        // Measured EXACTLY 300 both ways and then laid out, so the view has its final size before
        // any touch; drag's coordinates assume 100-pixel cells.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        return view;
    }

    @Test
    public void dragAcrossFourDotsReportsTheirCharacters() {
        MaterialLockView view = laidOut();
        view.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<MaterialLockView.PatternCell> cells, String pattern) {
                detected = pattern;
                cellCount = cells.size();
            }
        });
        // 1 -> 3 crosses 2; going back over 2 adds nothing.
        drag(view, 1, 3, 2, 6, 9);
        assertEquals("12369", detected);
        assertEquals(5, cellCount);

        // A second drag starts over: the result holds only its own four dots.
        drag(view, 7, 5, 3, 6);
        assertEquals("7536", detected);
        assertEquals(4, cellCount);

        // Cleared first so that a value left from the drag before cannot pass the null check.
        detected = null;
        view.setEnabled(false);
        drag(view, 1, 2, 3);
        assertNull(detected);
    }
}
