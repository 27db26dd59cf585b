/*
 * Checks that the gesture lock screen stores a pattern only after it is drawn the same way twice.
 * draw taps points by number and presses OK; text reads the tip label. A mismatched pair first
 * leaves the screen open with the new-pattern prompt; a matching pair then finishes it. After that
 * pair, preferences hold the enabled flag and "1236".
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.pridania.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Gesture lock (its settings row is hidden): a new pattern is set after a confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class MaGestureLockManageActivityTest {

    @Test
    public void patternIsSetAfterConfirming() {
        MaGestureLockManageActivity activity = Robolectric.buildActivity(MaGestureLockManageActivity.class).setup().get();
        draw(activity, 1, 2, 3, 6);
        draw(activity, 1, 2, 5);
        assertEquals(activity.getString(R.string.scrb_gesture_new), text(activity));
        assertFalse(activity.isFinishing());
        draw(activity, 1, 2, 3, 6);
        draw(activity, 1, 2, 3, 6);
        assertTrue(activity.isFinishing());
        assertTrue(SharedPreferencesUtil.isGestureLockEn());
        assertEquals("1236", SharedPreferencesUtil.getGestureLockPwd());
    }

    /**
     * Taps the points (1-9, row by row) and confirms.
     */
    private static void draw(MaGestureLockManageActivity activity, int... arrayPoint) {
        ViewGroup llPoints = activity.findViewById(R.id.ll_points);
        for (int s32Point : arrayPoint) {
            // Points lie in a 3x3 grid of row layouts: point 5 gives row (5-1)/3 = 1 and column
            // (5-1)%3 = 1, the centre.
            View vRow = ((ViewGroup) llPoints.getChildAt((s32Point - 1) / 3)).getChildAt((s32Point - 1) % 3);
            vRow.performClick();
        }
        activity.findViewById(R.id.btn_ok).performClick();
    }

    private static String text(MaGestureLockManageActivity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.tv_tips)).getText().toString();
    }
}
