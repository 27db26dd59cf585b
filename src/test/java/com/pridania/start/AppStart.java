package com.pridania.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridania.stub.PlatformServer;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

/**
 * The README's start, not a test (the name keeps it out of surefire's default includes; run it
 * with -Dtest=AppStart). Robolectric creates the Application from the manifest; then the
 * platform-server stand-in starts on loopback, the app's server settings are pointed at it, and
 * the manifest's launcher runs, followed by each screen it starts. Prints the screen that shows
 * and its visible texts, and draws its views (boxes, colours, texts at their laid-out places) into
 * a PNG: -Dstart.png=FILE, default java.io.tmpdir/pridania-start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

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
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(application).getNextStartedActivity();
        }

        System.out.println("Screen: " + activity.getClass().getName());
        View viewRoot = activity.getWindow().getDecorView();
        BufferedImage image = new BufferedImage(viewRoot.getWidth(), viewRoot.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        draw(viewRoot, graphics);
        File file = new File(System.getProperty("start.png", new File(System.getProperty("java.io.tmpdir"), "pridania-start.png").getPath()));
        ImageIO.write(image, "png", file);
        System.out.println("PNG: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * A shown view: its colour background, a grey outline for leaves, its text (or hint), which is
     * also printed; then its children.
     */
    private static void draw(View view, Graphics2D graphics) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] arrayXy = new int[2];
        view.getLocationInWindow(arrayXy);
        if (view.getBackground() instanceof ColorDrawable) {
            graphics.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
            graphics.fillRect(arrayXy[0], arrayXy[1], view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                draw(((ViewGroup) view).getChildAt(i), graphics);
            }
            return;
        }
        graphics.setColor(Color.LIGHT_GRAY);
        graphics.drawRect(arrayXy[0], arrayXy[1], view.getWidth() - 1, view.getHeight() - 1);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            boolean bIsHint = textView.getText().length() == 0;
            String strText = String.valueOf(bIsHint ? textView.getHint() : textView.getText());
            if (bIsHint && textView.getHint() == null) {
                return;
            }
            System.out.println("  " + strText);
            graphics.setColor(bIsHint ? Color.GRAY : new Color(textView.getCurrentTextColor(), true));
            graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.round(textView.getTextSize()))));
            graphics.drawString(strText, arrayXy[0] + 2, arrayXy[1] + (view.getHeight() + graphics.getFontMetrics().getAscent()) / 2);
        }
    }
}
