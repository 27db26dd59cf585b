/*
 * Checks that pressing send hands the message to an SMS app through an intent rather than sending
 * it directly. The phone field becomes the smsto: data, and the content field goes in the sms_body
 * extra.
 */
package com.activity.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pridania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SMS mode: the command goes to the phone's SMS program, addressed to the device's number.
 */
@RunWith(RobolectricTestRunner.class)
public class MaIndexActivityTest {

    @Test
    public void sendHandsTheCommandToTheSmsProgram() {
        MaIndexActivity activity = Robolectric.buildActivity(MaIndexActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_content)).setText("ARM");
        activity.findViewById(R.id.btn_send).performClick();

        // Robolectric records the started intent instead of launching anything, so it is read back
        // from the activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:13800000001", intent.getDataString());
        assertEquals("ARM", intent.getStringExtra("sms_body"));
    }
}
