package com.brasazo.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.pridania.AppTestSupport;
import com.pridania.R;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;

/**
 * The video screen of an XML camera (job 43) and arming from it (job 48).
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewIpcNvrXMLVideoActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 48: arm from the camera's screen sends Client/SetAlarmState; the platform stores "armed"
    @Test
    public void armFromTheVideoScreen() {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "IPC00000001");
        hmData.put("DevAlias", "Hall camera");
        hmData.put("DevType", "33554432");
        hmData.put("Channels", "1");
        hmData.put("AlarmState", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrXMLVideoActivity.class);
        Activity activity = open(intent.putExtra("IT_HMDATA", hmData));

        activity.findViewById(R.id.iv_arm).performClick();
        waitFor(() -> m_server.findDevice("IPC00000001").getIntValue("AlarmState") == 3);

        assertEquals(3, m_server.findDevice("IPC00000001").getIntValue("AlarmState"));
    }

    // 48: a SIA camera whose area list has not come is not armed; the user is told so
    @Test
    public void armOfASiaCameraWithoutItsAreasIsRefused() {
        // type code 0x05: SIA
        Activity activity = openCamera("SIA00000001", 0x05000000L);
        activity.findViewById(R.id.iv_arm).performClick();
        assertEquals(activity.getString(R.string.setting_get_area_fail), ShadowToast.getTextOfLatestToast());
    }

    // 48: a SIA camera whose area list holds only the System entry keeps its screen; arming is refused
    @Test
    public void siaCameraWithOnlyTheSystemEntryHasNoAreas() {
        m_server.findDevice("IPC00000001").put("xml", com.alibaba.fastjson.JSON.parseObject("{\"AreaList\":{\"Total\":1,"
                + "\"Offset\":0,\"Ln\":[{\"AreaNo\":0,\"Name\":\"System\",\"AlarmStatus\":1}]}}"));
        Activity activity = openCamera("IPC00000001", 0x05000000L);
        waitFor(() -> AppTestSupport.pending() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_arm).performClick();
        assertEquals(activity.getString(R.string.setting_get_area_fail), ShadowToast.getTextOfLatestToast());
    }

    // 48: on API 33 and up, a screenshot needs image and video access; the dialog asks for both
    @Test
    public void screenshotDialogAsksForImagesAndVideo() {
        Activity activity = openCamera("IPC00000001", 33554432L);
        // the media permissions are not granted yet (Robolectric grants the app each one its package lists)
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            info.requestedPermissions[i] = info.requestedPermissions[i].replace("READ_MEDIA_", "NOT_GRANTED_");
        }
        activity.findViewById(R.id.tv_screenshot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_sure).performClick();
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    // 48: the screen turned off tears the video down; a PTZ arrow pressed then is ignored
    @Test
    public void ptzArrowWithTheVideoTornDownIsIgnored() {
        Activity activity = openCamera("IPC00000001", 33554432L);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        View btnTop = activity.findViewById(R.id.btn_ptz_top);
        btnTop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        btnTop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    // 49: the log tab pages in the camera's alarm records of the day (Pat/QueryAlarmInfo: total,
    // then pages); another day picked shows that day's
    @Test
    public void alarmLogListsTheCameraRecords() {
        m_server.findRow("alarms", "AlarmId", "1").fluentPut("DevId", "IPC00000001")
                .put("AlarmTime", DateUtil.local2UTC(DateUtil.getCurrentTime()));
        m_server.findRow("alarms", "AlarmId", "2").fluentPut("DevId", "IPC00000001").put("AlarmTime", "2025-03-14 10:00:00");
        Activity activity = openCamera("IPC00000001", 33554432L);
        activity.findViewById(R.id.tv_select_log).performClick();
        ListView lvLog = activity.findViewById(R.id.lv_list);
        // the list's footer is the last row
        waitFor(() -> lvLog.getAdapter().getCount() == 1 + lvLog.getFooterViewsCount());

        assertEquals(Arrays.asList(activity.getString(R.string.device_type_no_deal), AlarmUtil.getAlarmString("1130")),
                texts(lvLog.getAdapter().getView(0, null, lvLog)).stream()
                        .filter(strText -> !strText.startsWith("20")).collect(Collectors.toList()));

        activity.findViewById(R.id.ly_data).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2025, 2, 14);
        dialog.findViewById(R.id.tv_search).performClick();
        waitFor(() -> lvLog.getAdapter().getCount() == 1 + lvLog.getFooterViewsCount()
                && texts(lvLog.getAdapter().getView(0, null, lvLog)).contains(AlarmUtil.getAlarmString("1301")));
    }

    /**
     * Opens the video screen of a one-channel device in alarm state 1, as the device list does.
     */
    private static Activity openCamera(String strDevId, long s64DevType) {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", strDevId);
        hmData.put("DevType", String.valueOf(s64DevType));
        hmData.put("Channels", "1");
        hmData.put("AlarmState", "1");
        return open(new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrXMLVideoActivity.class).putExtra("IT_HMDATA", hmData));
    }
}
