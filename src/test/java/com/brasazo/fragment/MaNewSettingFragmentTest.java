/*
 * Tests the settings tab that users see and the screens and dialogs it leads to, against a stub
 * platform server. setUp logs in as user01, selects the settings tab and keeps the tab's root view
 * in m_view, so lookups by id stay inside the tab. Tests click rows, confirm dialogs through
 * clickPositive and wait for the next started screen through nextScreen. They then check the
 * server's account row and the stored preferences. MediaRows serves the gallery rows that the
 * avatar test picks, and ShadowAudioTrack counts the bytes that sound set-up plays.
 */
package com.brasazo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.activity.defense.MaAboutActivity;
import com.activity.defense.MaDeleteUserActivity;
import com.brasazo.activity.MaNewLoginActivity;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.service.AppUpdateService;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The settings tab of the main screen for users and the account screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewSettingFragmentTest {
    private PlatformServer m_server;
    /**
     * The main screen returned by login; picture results are delivered to it.
     */
    private Activity m_main;
    // the tab's own views (other tabs use some of the same ids)
    private View m_view;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        m_main = AppTestSupport.login("user01", "user0123");
        m_main.findViewById(R.id.rb_setting).performClick();
        // The test relies on newInstance returning the fragment the tab shows, so this view is the
        // tab's own.
        m_view = MaNewSettingFragment.newInstance().getView();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void logoutTurnsPushOffAndOpensLogin() {
        m_view.findViewById(R.id.btn_exit).performClick();
        clickPositive();

        assertEquals(MaNewLoginActivity.class.getName(), nextScreen());
        // The server stores PushEn as "F" for off.
        assertEquals("F", m_server.findAccount("user01").getString("PushEn"));
        assertFalse(SharedPreferencesUtil.isAutoLogin());
    }

    @Test
    public void pushSwitchIsStoredOnTheServer() {
        // Push starts on, so one click turns it off, both on the server and locally.
        m_view.findViewById(R.id.rl_push_switch).performClick();
        AppTestSupport.waitFor(() -> "F".equals(m_server.findAccount("user01").getString("PushEn")));
        assertFalse(SharedPreferencesUtil.isPushSwitch());
        assertNull(AppTestSupport.nextStarted());
    }

    @Test
    public void avatarFromTheGalleryIsSavedOnlyAsJpg() throws Exception {
        // Grants the gallery and camera permissions so the picker opens without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        // A real 8 by 8 JPEG is written so that the accepted path names an existing file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(MediaRows.class, "media");

        // Row 2 resolves to a PNG path, which is rejected with the select-error toast.
        pickPicture(Uri.parse("content://media/external/images/media/2"));
        assertEquals(m_main.getString(R.string.face_tip_select_error), ShadowToast.getTextOfLatestToast());
        // The stored picture stays empty after the rejected pick.
        assertEquals("", SharedPreferencesUtil.getPicture());

        // Set only now; before this, row 1 would return a null path.
        MediaRows.s_strPath = file.getPath();
        pickPicture(Uri.parse("content://media/external/images/media/1"));
        assertEquals(file.getPath(), SharedPreferencesUtil.getPicture());
    }

    @Test
    public void deletingTheAccountRemovesItAndOpensLogin() {
        // The type row opens the delete-account screen.
        m_view.findViewById(R.id.tv_type).performClick();
        Activity activity = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(MaDeleteUserActivity.class, activity.getClass());
        activity.findViewById(R.id.btn_ok).performClick();
        // Confirms the deletion dialog, after which the account row is gone and the login screen
        // opens.
        clickPositive();

        assertEquals(MaNewLoginActivity.class.getName(), nextScreen());
        assertNull(m_server.findAccount("user01"));
    }

    // the next login's function list names Pay: the pay centre row shows without another start
    @Test
    public void payRowShowsOnceTheFunctionListNamesPay() {
        // Changes the stored array in place, so the next login reply names Pay.
        m_server.findAccount("user01").getJSONArray("Function").add("Pay");
        m_view.findViewById(R.id.btn_exit).performClick();
        clickPositive();
        assertEquals(MaNewLoginActivity.class.getName(), nextScreen());
        // Closes the login screen left by logout, so the fresh login starts the main screen again.
        AppTestSupport.closeScreens();
        AppTestSupport.login("user01", "user0123").findViewById(R.id.rb_setting).performClick();
        View lyPay = MaNewSettingFragment.newInstance().getView().findViewById(R.id.ll_pay);
        // Polls because the row shows only once the new function list has loaded.
        AppTestSupport.waitFor(() -> lyPay.getVisibility() == View.VISIBLE);
    }

    // the update server is the one the server list names; its data holds a newer package
    @Test
    public void aboutChecksTheUpdateServer() {
        // Clears the services started at login, so the next one read is the update service.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        m_view.findViewById(R.id.rl_about).performClick();
        Activity activity = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(MaAboutActivity.class, activity.getClass());
        activity.findViewById(R.id.btn_ok).performClick();
        Intent intentService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), intentService.getComponent().getClassName());

        // Robolectric records started services without running them, so the start command is run
        // here.
        Robolectric.buildService(AppUpdateService.class, intentService).create().startCommand(0, 1);
        Intent[] arrayIntent = new Intent[1];
        AppTestSupport.waitFor(() -> (arrayIntent[0] = AppTestSupport.nextStarted()) != null);
        // The update screen is started with DIALOG_MODE 2; a 0 would mean the extra was missing,
        // since 0 is the default.
        assertEquals(2, arrayIntent[0].getIntExtra("DIALOG_MODE", 0));
    }

    /**
     * Picks a gallery row as the gallery would return it.
     */
    private void pickPicture(Uri uri) {
        // Opens the picture dialog and then its pick-photo row.
        m_view.findViewById(R.id.tv_edit_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo).performClick();
        Intent intent = shadowOf(m_main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        // Returns the chosen URI the way a gallery result intent carries it.
        shadowOf(m_main).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    // sound Wi-Fi set-up from the Wi-Fi dialog: the network's name and password play as a tone
    @Test
    public void soundSetupPlaysTheNetworkAsATone() {
        m_view.findViewById(R.id.rl_wifi).performClick();
        // The Wi-Fi dialog's sound row opens the sound set-up screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sound).performClick();
        Activity sound = AppTestSupport.open(AppTestSupport.nextStarted());
        ((EditText) sound.findViewById(R.id.et_ssid)).setText("Home");
        ((EditText) sound.findViewById(R.id.et_psd)).setText("pass1234");
        int[] arrBytes = new int[1];
        // Adds up the length of every buffer written to any AudioTrack during playback.
        ShadowAudioTrack.addAudioDataListener((track, arrData, format) -> arrBytes[0] += arrData.length);
        sound.findViewById(R.id.btn_play_voice).performClick();
        // a lead-in tone and two per byte of "Home\npass1234", 80 ms of 16 kHz 16-bit samples each
        assertEquals(27 * 1280 * 2, arrBytes[0]);
    }

    private static String nextScreen() {
        // A one-element array lets the polling lambda keep the intent it fetched.
        Intent[] arrayIntent = new Intent[1];
        // nextStarted returns null until a start is recorded, so it is polled.
        AppTestSupport.waitFor(() -> (arrayIntent[0] = AppTestSupport.nextStarted()) != null);
        return arrayIntent[0].getComponent().getClassName();
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before the test checks its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone's media rows: row 1 is the picture at s_strPath, any other a PNG file.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * The path for row 1; null until a test sets it, and static because Robolectric creates
         * the provider.
         */
        static String s_strPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] arrayProjection, String strSelection, String[] arrayArgs, String strOrder) {
            // A single DATA column, which holds the file path for the picked row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Row 1 gives s_strPath, and every other id gives "/sdcard/a.png".
            cursor.addRow(new Object[]{"1".equals(uri.getLastPathSegment()) ? s_strPath : "/sdcard/a.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods aren't used by the picker and return empty values.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String strSelection, String[] arrayArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String strSelection, String[] arrayArgs) {
            return 0;
        }
    }
}
