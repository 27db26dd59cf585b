/*
 * Builds SettingSoundActivity with setup and checks the popup and sound types that
 * SharedPreferencesUtil holds after each menu choice. The preferences carry over from one step to
 * the next, so the order of the three steps matters.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;

import com.pridania.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Alarm sound and pop-up choice: with pop-ups off the sound stays off until they are on again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSoundActivityTest {

    @Test
    public void soundChoiceWaitsWhilePopupsAreOff() {
        SettingSoundActivity activity = Robolectric.buildActivity(SettingSoundActivity.class).setup().get();
        activity.findViewById(R.id.tv_popup_type).performClick();
        activity.findViewById(R.id.tv_no_popup).performClick();
        // With no pop-up chosen, the popup type is 1 and the sound type is 1.
        assertEquals(1, SharedPreferencesUtil.getPopupType());
        assertEquals(1, SharedPreferencesUtil.getSoundType());

        activity.findViewById(R.id.tv_sound_type).performClick();
        activity.findViewById(R.id.tv_sound_tip).performClick();
        // While pop-ups are off, choosing tv_sound_tip leaves the sound type at 1.
        assertEquals(1, SharedPreferencesUtil.getSoundType());

        activity.findViewById(R.id.tv_popup_type).performClick();
        activity.findViewById(R.id.tv_popup_arm_tip).performClick();
        assertEquals(0, SharedPreferencesUtil.getPopupType());
        // Turning pop-ups back on sets the popup type to 0, and only then does the sound type move
        // from 1 to 2.
        assertEquals(2, SharedPreferencesUtil.getSoundType());
    }
}
