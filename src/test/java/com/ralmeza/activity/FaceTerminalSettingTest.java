package com.ralmeza.activity;

import static com.pridania.AppTestSupport.closeScreens;
import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.startServer;
import static com.pridania.AppTestSupport.texts;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.tech.struct.StructDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Attendance and access control of a face terminal (jobs 112-119): the setting grid and the
 * list screens against the rows the terminal stand-in keeps (seeded on NVR00000001).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTerminalSettingTest {
    private static final String DEV_ID = "NVR00000001";
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = startServer();
        login("user01", "user0123");
        nextStarted();
        // the main screen's tabs join (and take the reply handler) before a screen opens over it
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        closeScreens();
        m_server.stop();
    }

    // 112 + 119: each cell opens its screen for the device, titled with the cell's label
    @Test
    public void gridOpensTheCategoryOfTheCell() {
        Activity grid = open(screen(SettingTypeSelectActivity.class, -2));
        AdapterView<?> gridView = grid.findViewById(R.id.gv_setting);
        gridView.performItemClick(null, 8, 8);

        Intent intent = nextStarted();
        assertEquals(SettingAboutManageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DEV_ID, intent.getStringExtra("IT_DEV_ID"));
        Activity about = open(intent);
        assertEquals("About", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
    }

    // 113: all pages of users are listed; delete asks by the user id and the row goes
    @Test
    public void usersAreListedAndDeleted() {
        Activity activity = open(screen(SettingUserManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        pickDialogRow(1);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        assertEquals(1, rows("ATTENDENCE_USER").size());
        assertEquals("E001", rows("ATTENDENCE_USER").getJSONObject(0).getString("I"));
    }

    // 113: a user's edit shows its id and name; the new name reaches the terminal
    @Test
    public void userIsEdited() {
        MaApplication.setCtrlDevId(DEV_ID);
        Activity activity = open(screen(SettingUserManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);
        listView.performItemClick(null, 1, 1);
        Activity editor = open(nextStarted());
        EditText etName = editor.findViewById(R.id.et_name);
        waitFor(() -> "Bob".equals(etName.getText().toString()));
        assertEquals("E002", ((EditText) editor.findViewById(R.id.et_user_id)).getText().toString());

        etName.setText("Robert");
        editor.findViewById(R.id.btn_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("Robert", rows("ATTENDENCE_USER").getJSONObject(1).getString("N"));
    }

    // 114: add opens the editor with the next default name; saving adds the shift and closes
    @Test
    public void addedShiftReachesTheTerminal() {
        Activity list = open(screen(SettingShiftManageActivity.class, -2));
        ListView listView = list.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        list.findViewById(R.id.iv_add).performClick();
        Intent intent = nextStarted();
        assertEquals(-1, intent.getIntExtra("IT_POSITION", 0));

        Activity editor = open(intent);
        editor.findViewById(R.id.iv_right).performClick();
        waitFor(editor::isFinishing);

        JSONObject shift = rows("ATTENDENCE_SHIFT_MODE").getJSONObject(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_shift_name) + 1, shift.getString("N"));
        assertEquals("08:00", shift.getString("TimeStart"));
        assertEquals("22:00", shift.getString("TimeEnd"));
    }

    // 115: a new access right is added with its default name and the all-day mode
    @Test
    public void addedAccessRightReachesTheTerminal() {
        Activity editor = open(screen(SettingAccessEditAddActivity.class, -1).putExtra("IT_DEV_NUM", 1));
        editor.findViewById(R.id.iv_right).performClick();
        waitFor(editor::isFinishing);

        JSONObject right = rows("ATTENDENCE_PASSING_RIGHT").getJSONObject(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_access_name_default) + 1, right.getString("N"));
        assertEquals(0, right.getIntValue("PassRightType"));
    }

    // 115: a passing right picked for a day is deleted on the terminal, the departments stay
    @Test
    public void passingRightIsDeleted() {
        Activity activity = open(screen(SettingSelectManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        pickDialogRow(1);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        assertEquals(0, rows("ATTENDENCE_PASSING_RIGHT").size());
        assertEquals(2, rows("ATTENDENCE_DEPARTMENT").size());
    }

    // 115: the passing right picked goes back to the day's screen (the result crosses processes)
    @Test
    public void pickedPassingRightIsReturned() {
        Activity activity = open(screen(SettingSelectManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);

        listView.performItemClick(null, 1, 1);
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getResultIntent().writeToParcel(parcel, 0);
        parcel.recycle();
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("IT_POSITION", -1));
    }

    // 116: a later department offers edit and delete; delete removes it on the terminal
    @Test
    public void departmentIsDeleted() {
        Activity activity = open(screen(SettingDepartManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        pickDialogRow(1);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        assertEquals(1, rows("ATTENDENCE_DEPARTMENT").size());
        assertEquals("Office", rows("ATTENDENCE_DEPARTMENT").getJSONObject(0).getString("N"));
    }

    // 116: edit in a later department's menu opens the department editor with that department
    @Test
    public void departmentMenuEditOpensTheDepartmentEditor() {
        Activity activity = open(screen(SettingDepartManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        pickDialogRow(0);
        Intent intent = nextStarted();
        assertEquals(SettingDepartEditAddActivity.class.getName(), intent.getComponent().getClassName());
        Activity editor = open(intent);
        TextView tvName = editor.findViewById(R.id.tv_depart_name);
        waitFor(() -> "Workshop".equals(tvName.getText().toString()));
    }

    // 117: a later position is deleted on the terminal, the departments stay
    @Test
    public void positionIsDeleted() {
        rows("ATTENDENCE_POSITION").add(new JSONObject().fluentPut("Z", 2).fluentPut("N", "Guard"));
        Activity activity = open(screen(SettingPositionManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        pickDialogRow(1);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        assertEquals(1, rows("ATTENDENCE_POSITION").size());
        assertEquals(2, rows("ATTENDENCE_DEPARTMENT").size());
    }

    // 117: the first position's menu holds only delete, which deletes it on the terminal
    @Test
    public void firstPositionIsDeleted() {
        rows("ATTENDENCE_POSITION").add(new JSONObject().fluentPut("Z", 2).fluentPut("N", "Guard"));
        Activity activity = open(screen(SettingPositionManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        pickDialogRow(0);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        assertEquals("Guard", rows("ATTENDENCE_POSITION").getJSONObject(0).getString("N"));
    }

    // 117: editing a position shows the terminal's name; a new name is stored
    @Test
    public void positionIsRenamed() {
        Activity editor = open(screen(SettingPositionEditAddActivity.class, 1).putExtra("IT_HMDATA", new ArrayList<StructDevice>()));
        TextView tvName = editor.findViewById(R.id.tv_position_name);
        waitFor(() -> "Manager".equals(tvName.getText().toString()));

        editor.findViewById(R.id.ly_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_name)).setText("Director");
        dialog.findViewById(R.id.tv_sure).performClick();
        editor.findViewById(R.id.iv_right).performClick();
        waitFor(editor::isFinishing);

        assertEquals("Director", rows("ATTENDENCE_POSITION").getJSONObject(0).getString("N"));
    }

    // 118: the attendance log of the last month is listed
    @Test
    public void attendanceLogIsListed() {
        Activity activity = open(screen(SettingAttendanceManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        assertTrue(texts(listView.getAdapter().getView(0, null, listView)).contains("Alice(E001)"));
    }

    // 118: a query for one person lists only that person's rows
    @Test
    public void attendanceQueryListsOnlyThatPerson() {
        rows("ATTENDENCE_RECORD").add(new JSONObject().fluentPut("J", "2").fluentPut("I", "E002").fluentPut("N", "Bob"));
        Activity activity = open(screen(SettingAttendanceManageActivity.class, -2));
        ListView listView = activity.findViewById(R.id.lv_setting);
        waitFor(() -> listView.getAdapter().getCount() == 2);

        ((EditText) activity.findViewById(R.id.tv_check_user_id)).setText("E002");
        activity.findViewById(R.id.btn_check).performClick();
        waitFor(() -> listView.getAdapter().getCount() == 1);
        assertTrue(texts(listView.getAdapter().getView(0, null, listView)).contains("Bob(E002)"));
    }

    // 118: add opens the time editor with its three empty time rows
    @Test
    public void attendanceAddOpensTheEditor() {
        Activity activity = open(screen(SettingAttendanceManageActivity.class, -2));
        activity.findViewById(R.id.iv_add).performClick();
        Activity editor = open(nextStarted());
        ListView lvTime = editor.findViewById(R.id.lv_attendance_time);
        assertEquals(3, lvTime.getAdapter().getCount());
    }

    /**
     * The screen as the grid or a list opens it: device id, title and (when not -2) the row number.
     */
    private static Intent screen(Class<? extends Activity> cls, int s32Position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("IT_DEV_ID", DEV_ID);
        intent.putExtra("IT_TITLE", "About");
        if (s32Position != -2) {
            intent.putExtra("IT_POSITION", s32Position);
        }
        return intent;
    }

    private static void pickDialogRow(int s32Row) {
        ListView listView = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        listView.performItemClick(null, s32Row, s32Row);
    }

    private JSONArray rows(String strList) {
        return m_server.findDevice(DEV_ID).getJSONObject("rows").getJSONArray(strList);
    }
}
