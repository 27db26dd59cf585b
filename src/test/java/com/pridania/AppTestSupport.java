package com.pridania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.StDivideUserDeviceActivity;
import com.activity.defense.StOperDivideUserDeviceActivity;
import com.brasazo.fragment.MaNewAreaDevFragment;
import com.brasazo.fragment.MaNewQueryFragment;
import com.brasazo.fragment.MaNewSettingFragment;
import com.brasazo.fragment.StNewAreaDevFragment;
import com.brasazo.fragment.StNewSettingFragment;
import com.activity.defense.MaSplashActivity;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.pridania.stub.PlatformServer;
import com.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the screen tests: the platform-server stand-in on loopback with the app's
 * server settings pointing at it, the real login, and waiting for replies.
 */
public final class AppTestSupport {
    // the screens open() made, for closeScreens()
    private static final List<ActivityController<? extends Activity>> LIST_CONTROLLER = new ArrayList<>();

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in with the seeded data and points the app's manual server settings at it.
     */
    public static PlatformServer startServer() throws IOException {
        closeScreens();
        forgetTabFragments();
        PlatformServer server = new PlatformServer(new FileInputStream("stubs/server-data.json"));
        server.start(0, 0);
        SharedPreferencesUtil.saveAutoAuthentication(false);
        SharedPreferencesUtil.saveRegAddress("127.0.0.1");
        SharedPreferencesUtil.saveRegPort(server.getPort());
        SharedPreferencesUtil.savePushIp("127.0.0.1");
        SharedPreferencesUtil.savePushPort(server.getPushPort());
        SharedPreferencesUtil.saveAreaCodeSvr("127.0.0.1:" + server.getHttpPort());
        MaApplication.removeAccount();
        return server;
    }

    /**
     * Logs in through the launcher and the login screen; returns the main screen that opens.
     */
    public static Activity login(String strAccount, String strPsw) {
        Activity activity = open(startApp());
        ((EditText) activity.findViewById(R.id.et_name)).setText(strAccount);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(strPsw);
        if (!SharedPreferencesUtil.IsAgree()) {
            activity.findViewById(R.id.ly_agree).performClick();
        }
        activity.findViewById(R.id.btn_login).performClick();
        Intent[] arrayIntent = new Intent[1];
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);
        return open(arrayIntent[0]);
    }

    /**
     * Runs the manifest's launcher and returns the intent of the screen it started.
     */
    public static Intent startApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSplashActivity.class);
        open(intent);
        return nextStarted();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Creates, starts and resumes the screen the intent names. An intent with NEW_TASK and
     * CLEAR_TASK first destroys the screens open before, as the host clears the task.
     */
    public static Activity open(Intent intent) {
        int s32Clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & s32Clear) == s32Clear) {
            destroyScreens();
        }
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            LIST_CONTROLLER.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Destroys the screens that open() made, newest first.
     */
    private static void destroyScreens() {
        for (int i = LIST_CONTROLLER.size() - 1; i >= 0; i--) {
            try {
                LIST_CONTROLLER.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that failed to start or is gone already
            }
        }
        LIST_CONTROLLER.clear();
    }

    /**
     * Pauses and resumes a screen that open() made, as when the user comes back to it.
     */
    public static void comeBack(Activity activity) {
        for (ActivityController<? extends Activity> controller : LIST_CONTROLLER) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /**
     * Destroys the screens that open() made (newest first) and ends the link to the server. The
     * app keeps its tab fragments as process-wide singletons, which join a new main screen only
     * after the old one is destroyed.
     * Call it in @After (while the test's looper still runs); startServer()'s call only clears
     * the list.
     */
    public static void closeScreens() {
        // on a phone the screens close through the main looper: what is queued runs before, what
        // their onDestroy posts runs after (a loading dialog's cancel listener: the login screen's
        // stops its 30 s Timer, which else sends its 12287 into a later test, even into its set-up)
        shadowOf(Looper.getMainLooper()).idle();
        destroyScreens();
        // the next test is a new start of the app: no reply to this one may reach it
        TaskDispatcher.getInstance().clear();
        NetManage.getSingleton().close();
        NetManage.getSingleton().registerHandler(null);
        NetManage.getSingleton().registerAreaHandler(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each test stands for a new start of the app, but the JVM keeps the statics of the last one:
     * drops the tab fragments that the app keeps as process-wide singletons.
     */
    private static void forgetTabFragments() {
        for (Class<?> cls : new Class<?>[] {MaNewAreaDevFragment.class, MaNewQueryFragment.class,
                MaNewSettingFragment.class, StNewAreaDevFragment.class, StNewSettingFragment.class,
                StDivideUserDeviceActivity.class, StOperDivideUserDeviceActivity.class}) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /**
     * Texts of the visible TextViews under the view.
     */
    public static List<String> texts(View view) {
        List<String> listText = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return listText;
        }
        if (view instanceof TextView) {
            listText.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            listText.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return listText;
    }

    /**
     * The requests NetManage still waits for.
     */
    public static int pending() {
        try {
            Field field = NetManage.class.getDeclaredField("m_s32Pending");
            field.setAccessible(true);
            return field.getInt(NetManage.getSingleton());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on network threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long s64End = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < s64End);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
