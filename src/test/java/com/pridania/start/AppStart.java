package com.pridania.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The README's start, not a test (the name keeps it out of surefire's default includes; run it
 * with -Dtest=AppStart). Robolectric creates the Application from the manifest; then the
 * platform-server stand-in starts on loopback, the app's server settings are pointed at it, and
 * the manifest's launcher runs, followed by each screen and service it starts. Prints the screen
 * that shows and its visible texts; with -Drobolectric.graphicsMode=NATIVE (Robolectric's native
 * graphics, not on every machine) it also draws it into a PNG: -Dstart.png=FILE, default
 * java.io.tmpdir/pridania-start.png. With -Dstart.user and -Dstart.password it then logs in on
 * that screen and shows the main screen, one PNG per tab (FILE-tab1.png, ...); when the login
 * opens no screen, it prints the login screen again and the message the app showed (its toast).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {
    // the services the app started, by class: created once, as a phone runs them
    private static final Map<String, ServiceController<? extends Service>> MAP_SERVICE = new HashMap<>();

    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer(new FileInputStream("stubs/server-data.json"));
        server.start(0, 0);
        SharedPreferencesUtil.saveAutoAuthentication(false);
        SharedPreferencesUtil.saveRegAddress("127.0.0.1");
        SharedPreferencesUtil.saveRegPort(server.getPort());
        SharedPreferencesUtil.savePushIp("127.0.0.1");
        SharedPreferencesUtil.savePushPort(server.getPushPort());
        SharedPreferencesUtil.saveAreaCodeSvr("127.0.0.1:" + server.getHttpPort());

        Application application = RuntimeEnvironment.getApplication();
        Activity activity = run(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        String strPng = System.getProperty("start.png", new File(System.getProperty("java.io.tmpdir"), "pridania-start.png").getPath());
        draw(activity, strPng);

        String strUser = System.getProperty("start.user");
        if (strUser != null && activity.findViewById(R.id.et_name) != null) {
            ((EditText) activity.findViewById(R.id.et_name)).setText(strUser);
            ((EditText) activity.findViewById(R.id.et_pwd)).setText(System.getProperty("start.password", ""));
            if (!SharedPreferencesUtil.IsAgree()) {
                activity.findViewById(R.id.ly_agree).performClick();
            }
            activity.findViewById(R.id.btn_login).performClick();
            Intent intent = null;
            for (int i = 0; i < 500 && intent == null; i++) {
                intent = shadowOf(application).getNextStartedActivity();
                settle(20);
            }
            if (intent == null) {
                // the login opened no screen: the login screen as it stands and the message it showed
                draw(activity, strPng);
                System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
            } else {
                activity = run(intent);
            }
            RadioGroup radioGroup = activity.findViewById(R.id.rg);
            for (int i = 0, s32Tab = 1; radioGroup != null && i < radioGroup.getChildCount(); i++) {
                if (radioGroup.getChildAt(i).isShown()) {
                    radioGroup.getChildAt(i).performClick();
                    settle(1500);
                    draw(activity, strPng.replaceFirst("(\\.png)?$", "-tab" + s32Tab++ + ".png"));
                }
            }
        }
        for (ServiceController<? extends Service> controller : MAP_SERVICE.values()) {
            controller.destroy();
        }
        server.stop();
    }

    /**
     * Runs the screen the intent names and each one it starts; returns the last.
     */
    private static Activity run(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(1500);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Runs the main looper (and its clock, for animations) for a while, so that the server's
     * replies arrive, and each service the app starts (a new start reaches the running one).
     */
    private static void settle(long s64Ms) throws Exception {
        for (long s64End = System.currentTimeMillis() + s64Ms; System.currentTimeMillis() < s64End; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                String strClass = intent.getComponent().getClassName();
                if (!MAP_SERVICE.containsKey(strClass)) {
                    MAP_SERVICE.put(strClass, Robolectric.buildService(Class.forName(strClass).asSubclass(Service.class), intent).create());
                }
                MAP_SERVICE.get(strClass).withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /**
     * Prints the screen's name and visible texts, and with native graphics draws its window into
     * the PNG file.
     */
    private static void draw(Activity activity, String strFile) throws Exception {
        System.out.println("Screen: " + activity.getClass().getName());
        View viewRoot = activity.getWindow().getDecorView();
        print(viewRoot);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("PNG: not drawn (-Drobolectric.graphicsMode=NATIVE draws it)");
            return;
        }
        // ends the drawables' state animations (checked radio buttons), as a later frame would show them
        viewRoot.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(viewRoot.getWidth(), viewRoot.getHeight(), Bitmap.Config.ARGB_8888);
        viewRoot.draw(new Canvas(bitmap));
        try (FileOutputStream outputStream = new FileOutputStream(strFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        System.out.println("PNG: " + new File(strFile).getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
            TextView textView = (TextView) view;
            System.out.println("  " + (textView.getText().length() > 0 ? textView.getText() : "(" + textView.getHint() + ")"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
