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
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import com.brasazo.activity.MaNewSelectAddDevStActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a device by its QR code (jobs 36, 39): the code the camera sees goes to the server as
 * AddNewDev, then the device is put into the room. The test is the host: it makes the preview
 * surface and gives the camera a frame that shows the code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MaCaptureActivityTest.ShadowHostCamera.class)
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
    public void scannedDeviceIsAddedFromTheChoiceScreen() throws WriterException {
        scan(openScanner(), "{\"D\":\"WPN00000009\",\"T\":\"9\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals("duty01", m_server.findDevice("WPN00000009").getString("Owner"));
        assertEquals(9L << 24, m_server.findDevice("WPN00000009").getLongValue("DevType"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // 39: a code already added is refused with the server's reason, and the screen scans on
    @Test
    public void alreadyAddedCodeIsRefused() throws WriterException {
        MaCaptureActivity activity = openScanner();
        scan(activity, "{\"D\":\"NVR00000001\",\"T\":\"7\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        String strRefused = DeviceUtil.getCmdResultString("08");
        waitFor(() -> strRefused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declinedTypeIsNotSentWithTheNextCode() throws WriterException {
        MaCaptureActivity activity = openScanner();
        scan(activity, "{\"D\":\"WPN00000009\",\"T\":\"9\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        scan(activity, "12345678");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> m_server.findDevice("12345678") != null);
        assertEquals(0L, m_server.findDevice("12345678").getLongValue("DevType"));
    }

    private static MaCaptureActivity openScanner() {
        login("duty01", "duty0123").findViewById(R.id.iv_more).performClick();
        Intent intentSelect = nextStarted();
        assertEquals(MaNewSelectAddDevStActivity.class.getName(), intentSelect.getComponent().getClassName());
        ListView listWay = open(intentSelect).findViewById(R.id.lv_list);
        listWay.performItemClick(null, 0, 0);
        return (MaCaptureActivity) open(nextStarted());
    }

    // the host's part: the preview surface is made, then the camera's next frame (NV21) shows the code
    private static void scan(MaCaptureActivity activity, String strCode) throws WriterException {
        SurfaceView surfaceView = activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera.Size size = ShadowHostCamera.s_camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(strCode, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] arrFrame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            arrFrame[i] = matrix.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        }
        shadowOf(ShadowHostCamera.s_camera).invokePreviewCallback(arrFrame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the host's camera, keeping the one the app opens so that the test can give it a frame
    @Implements(Camera.class)
    public static class ShadowHostCamera extends ShadowCamera {
        private static Camera s_camera;

        @Implementation
        protected static Camera open() {
            s_camera = ShadowCamera.open(0);
            return s_camera;
        }
    }
}
