package com.activity.defense;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import com.brasazo.activity.MaNewSelectAddDevStActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a device by its QR code (jobs 36, 39): the scan result (the camera is the boundary)
 * goes to the server as AddNewDev, then the device is put into the room.
 */
@RunWith(RobolectricTestRunner.class)
public class MaCaptureActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the beep of a successful scan: a short sound for the host's media player
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void scannedDeviceIsAddedFromTheChoiceScreen() {
        MaCaptureActivity activity = openScanner();
        activity.handleDecode(new Result("{\"D\":\"WPN00000009\",\"T\":\"9\"}", null, null, BarcodeFormat.QR_CODE), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals("duty01", m_server.findDevice("WPN00000009").getString("Owner"));
        assertEquals(9L << 24, m_server.findDevice("WPN00000009").getLongValue("DevType"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // 39: a code already added is refused with the server's reason, and the screen scans on
    @Test
    public void alreadyAddedCodeIsRefused() {
        MaCaptureActivity activity = openScanner();
        activity.handleDecode(new Result("{\"D\":\"NVR00000001\",\"T\":\"7\"}", null, null, BarcodeFormat.QR_CODE), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        String strRefused = DeviceUtil.getCmdResultString("08");
        waitFor(() -> strRefused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    private static MaCaptureActivity openScanner() {
        login("duty01", "duty0123").findViewById(R.id.iv_more).performClick();
        Intent intentSelect = nextStarted();
        assertEquals(MaNewSelectAddDevStActivity.class.getName(), intentSelect.getComponent().getClassName());
        ListView listWay = open(intentSelect).findViewById(R.id.lv_list);
        listWay.performItemClick(null, 0, 0);
        return (MaCaptureActivity) open(nextStarted());
    }
}
