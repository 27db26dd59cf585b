/*
 * Exercises a normal user's device grid against a stub platform server. Each test logs in through
 * showDevices, which stores the grid in m_gridDev and waits for its count. The test then acts on
 * the grid directly or through the long-press dialog that editDialogItem opens. Results are
 * checked on the server's stored device and account rows, on the next started intent, or on the
 * grid count after a reload. The grid positions used hold PNL00000001 at 0, IPC00000001 at 1 and
 * NBD10000001 at 2. Some tests change server rows before logging in, so the changed rows are there
 * when the app first loads them.
 */
package com.brasazo.fragment;

import static com.pridania.AppTestSupport.comeBack;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.activity.defense.MaAddDeviceActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.activity.defense.SettingSmsJsonActivity;
import com.alibaba.fastjson.JSONArray;
import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.AlarmUtil;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The device tab of a normal user (MaNewAreaDevFragment): opening a device, the edit dialog
 * (rename, delete, pictures, assign, alarm push switch) and waking an offline low-power device.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewAreaDevFragmentTest {
    private PlatformServer m_server;
    /**
     * Set by showDevices; editDialogItem and the assertions read it, so every test must call
     * showDevices first.
     */
    private AdapterView<?> m_gridDev;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void tapOnlinePanelOpensItsControlScreen() {
        showDevices(3);
        m_gridDev.performItemClick(null, 0, 0);
        Intent intent = nextStarted();
        assertEquals(MaNewB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
        // The device map travels as a serializable extra, and position 0 holds the panel.
        assertEquals("PNL00000001", ((Map<?, ?>) intent.getSerializableExtra("IT_HMDATA")).get("DevId"));
    }

    @Test
    public void renameSendsTheNewAliasToTheServer() {
        showDevices(3);
        editDialogItem(1, R.id.tv_edit_dev);
        // The rename dialog opens after the edit dialog's row is clicked, so the test polls until
        // a dialog carrying the name field is the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_name) != null);
        Dialog dialogName = ShadowDialog.getLatestDialog();
        EditText etName = dialogName.findViewById(R.id.et_edit_name);
        assertEquals("Hall camera", etName.getText().toString());
        etName.setText("Porch camera");
        dialogName.findViewById(R.id.tv_sure).performClick();
        // The rename reaches the server asynchronously, so the alias is polled rather than read
        // once.
        waitFor(() -> "Porch camera".equals(m_server.findDevice("IPC00000001").getString("DevAlias")));
    }

    // the SMS row of a user whose server offers SMS opens the device's SMS settings
    @Test
    public void smsRowOpensTheSmsSettingsWhenTheServerOffersSms() {
        m_server.findAccount("user01").put("Function", new JSONArray().fluentAdd("Sms"));
        showDevices(3);
        // The Function list comes with the login reply; waiting for the stored flag keeps the
        // click from racing that reply.
        waitFor(SharedPreferencesUtil::isServeSms);
        editDialogItem(0, R.id.tv_sms);
        assertEquals(SettingSmsJsonActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesTheDeviceAndReloadsTheList() {
        showDevices(3);
        editDialogItem(2, R.id.tv_delete_dev);
        // Deleting position 2 takes the grid from three devices to two after the reload.
        waitFor(() -> m_gridDev.getAdapter().getCount() == 2);
        assertNull(m_server.findDevice("NBD10000001"));
    }

    @Test
    public void addedDeviceShowsInTheList() {
        Activity main = showDevices(3);
        // Opens the add screen directly over the main screen.
        Activity add = open(new Intent(main, MaAddDeviceActivity.class));
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(4);
        ((EditText) add.findViewById(R.id.et_dev_id)).setText("NBD10000002");
        ((EditText) add.findViewById(R.id.et_dev_alias)).setText("Shed sensor");
        // The three fields above are filled in before the right button submits them.
        add.findViewById(R.id.btn_right).performClick();
        // The add screen finishes once the add request completes.
        waitFor(add::isFinishing);
        comeBack(main);
        // Advances the main looper two seconds so that delayed posts queued on returning have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The three seeded devices plus NBD10000002 give four.
        waitFor(() -> m_gridDev.getAdapter().getCount() == 4);
    }

    @Test
    public void offlineLowPowerDeviceIsWokenFromItsDialog() {
        // Sets the type value this test uses and DevState 0; waking must bring DevState to 1.
        m_server.findDevice("NBD10000001").fluentPut("DevType", 0xCB000000L).put("DevState", 0);
        showDevices(3);
        m_gridDev.performItemClick(null, 2, 2);
        // Tapping this device starts no screen; instead it shows the dialog whose wake row is
        // clicked next.
        assertNull(nextStarted());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_waken).performClick();
        waitFor(() -> m_server.findDevice("NBD10000001").getIntValue("DevState") == 1);
    }

    // the pages come from the resource server the server list names, after its login and token
    @Test
    public void devicePicturesAreListedAndDeletedOnTheContractServer() {
        showDevices(3);
        editDialogItem(0, R.id.tv_upload_pictures);
        // open launches the started picture screen, whose list fills asynchronously.
        ListView lvPage = open(nextStarted()).findViewById(R.id.lv_setting);
        waitFor(() -> lvPage.getCount() == 2);
        // Long-pressing row 0 deletes that picture, and completion shows as the toast whose text
        // is the upload-success string.
        lvPage.getOnItemLongClickListener().onItemLongClick(lvPage, null, 0, 0);
        String strDone = lvPage.getContext().getString(R.string.dialog_pictures_upload_success);
        waitFor(() -> strDone.equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the screen reloads the pictures, so one remaining row shows that the delete
        // reached the server.
        editDialogItem(0, R.id.tv_upload_pictures);
        ListView lvAgain = open(nextStarted()).findViewById(R.id.lv_setting);
        waitFor(() -> lvAgain.getCount() == 1);
    }

    @Test
    public void installerAssignsTheDeviceToAPickedUser() {
        // Set before login so the user logs in as the installer the test name describes, who is
        // offered the assign row.
        m_server.findAccount("user01").put("UserType", 8);
        // the users he picks from are those of his area
        m_server.findAccount("duty01").put("AreaId", 2);
        showDevices(3);
        editDialogItem(1, R.id.tv_assign_dev);
        // The assign screen starts the user picker at once, so two starts are opened in turn.
        Activity assign = open(nextStarted());
        Activity picker = open(nextStarted());
        ListView lvUser = picker.findViewById(R.id.lv_list);
        waitFor(() -> lvUser.getCount() == 2);
        // Row order isn't fixed, so the row is chosen by its Id: 0 if row 0 is duty01, otherwise
        // 1.
        int s32Row = ((Map<?, ?>) lvUser.getItemAtPosition(0)).get("Id").equals("duty01") ? 0 : 1;
        lvUser.performItemClick(null, s32Row, s32Row);
        // Picking a user sets the picker's result and finishes it.
        assertTrue(picker.isFinishing());

        // The picker's result intent is handed to the assign screen by hand, as the reply to the
        // request it made.
        shadowOf(assign).receiveResult(new Intent(assign, MaSelectUserDeviceActivity.class), Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        waitFor(assign::isFinishing);
        // The device's ShareTo list on the server now holds the picked user.
        assertTrue(m_server.findDevice("IPC00000001").getJSONArray("ShareTo").contains("duty01"));
    }

    @Test
    public void alarmPushSwitchTurnsOneAlarmOffForTheDevice() {
        showDevices(3);
        editDialogItem(0, R.id.tv_alarm_switch);
        ListView lvSwitch = open(nextStarted()).findViewById(R.id.lv_setting);
        // Row 0 starts checked, so one click switches it off.
        assertTrue(lvSwitch.isItemChecked(0));
        lvSwitch.performItemClick(null, 0, 0);
        // Row 0 maps to the first code of AlarmUtil's list, and that code keys the stored switch.
        String strCode = AlarmUtil.getAlarmList().get(0);
        waitFor(() -> m_server.findDevice("PNL00000001").getJSONObject("AlarmSwitch") != null);
        // Switches are stored per user under AlarmSwitch, with 0 for off.
        assertEquals(0, m_server.findDevice("PNL00000001").getJSONObject("AlarmSwitch").getJSONObject("user01").getIntValue(strCode));
    }

    @Test
    public void alarmPushSwitchListsBothNeighbouringAlarms() {
        showDevices(3);
        editDialogItem(0, R.id.tv_alarm_switch);
        ListView lvSwitch = open(nextStarted()).findViewById(R.id.lv_setting);
        List<Object> listName = new ArrayList<>();
        // Collects every row's item so that presence and repeats can be counted.
        for (int i = 0; i < lvSwitch.getCount(); i++) {
            listName.add(lvSwitch.getItemAtPosition(i));
        }
        assertTrue(listName.contains(AlarmUtil.getAlarmString("3130")));
        // Counting to exactly one shows the code is neither missing nor repeated.
        assertEquals(1, Collections.frequency(listName, AlarmUtil.getAlarmString("3131")));
    }

    /**
     * Logs in as the normal user and waits for the device grid.
     */
    private Activity showDevices(int s32Count) {
        Activity activity = login("user01", "user0123");
        m_gridDev = activity.findViewById(R.id.gv_area_dev);
        // The adapter is null until loading ends; checking it first keeps the poll from throwing
        // early.
        waitFor(() -> m_gridDev.getAdapter() != null && m_gridDev.getAdapter().getCount() == s32Count);
        return activity;
    }

    /**
     * Long-presses the device at the position and clicks the edit dialog's row.
     */
    private void editDialogItem(int s32Position, int s32Id) {
        // Calls the long-press listener directly with a null view; the edit dialog it opens is
        // then the latest dialog.
        m_gridDev.getOnItemLongClickListener().onItemLongClick(m_gridDev, null, s32Position, s32Position);
        ShadowDialog.getLatestDialog().findViewById(s32Id).performClick();
    }
}
