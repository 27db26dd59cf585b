/*
 * Robolectric tests of push-to-talk on two talk screens, run against a stub server with user01
 * logged in. Each test opens a screen for one device id and sends raw ACTION_DOWN and ACTION_UP
 * touch events to the talk control, checking what is shown. It then switches full duplex on
 * through the slip button's setSelect and checks that a press no longer shows anything.
 */
package com.activity.defense;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.view.SlipButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Talking to a host device (job 55) and to an NB device (job 62).
 */
@RunWith(RobolectricTestRunner.class)
public class MaHostTalkbackActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        // The login's started screen is consumed and the looper idled, so the tests begin with
        // nothing pending.
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 55: half duplex: the microphone shows while the pad is held; full duplex needs no holding
    @Test
    public void pushToTalkOnlyInHalfDuplex() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaHostTalkbackActivity.class);
        Activity activity = open(intent.putExtra("IT_DEV_ID", "PNL00000001"));
        View pad = activity.findViewById(R.id.layout_talkback);

        // A press on the pad opens the microphone dialog, which is kept to check it closes on
        // release.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog dialogMic = ShadowDialog.getLatestDialog();
        assertTrue(dialogMic.isShowing());
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Releasing the pad closes the same dialog.
        assertFalse(dialogMic.isShowing());

        ((SlipButton) activity.findViewById(R.id.iv_duplex)).setSelect(true);
        // With full duplex on, a press must leave the dialog closed.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(dialogMic.isShowing());
    }

    // 62: NB device: "talking" shows while the talk button is held, and not in full duplex
    @Test
    public void nbTalkShowsWhileHeldInHalfDuplex() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StDevNbTalkActivity.class);
        Activity activity = open(intent.putExtra("IT_DEV_ID", "NBD10000001"));
        View ivTalk = activity.findViewById(R.id.iv_talk);
        View lyTalking = activity.findViewById(R.id.ly_talking);

        ivTalk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holding the talk button shows the talking panel.
        assertEquals(View.VISIBLE, lyTalking.getVisibility());
        ivTalk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Releasing hides it fully (GONE, not INVISIBLE).
        assertEquals(View.GONE, lyTalking.getVisibility());

        ((SlipButton) activity.findViewById(R.id.iv_duplex)).setSelect(true);
        ivTalk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // In full duplex a press leaves the panel hidden.
        assertEquals(View.GONE, lyTalking.getVisibility());
    }
}
