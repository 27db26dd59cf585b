package com.pridania;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.MaApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.pridania.stub.PlatformServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps shared by the device-settings tests: open a settings page of a device as its settings
 * list does, read its rows, change a row through the editor it opens, and read or seed what the
 * server stand-in stores for the device.
 */
public final class SettingTestSupport {
    private SettingTestSupport() {
    }

    /**
     * Logs user01 in and gives the main screen a second for the replies to its start requests, as
     * a user does before opening a device (some pages cast every reply they get to their own kind).
     */
    public static Activity loginUser() {
        Activity main = AppTestSupport.login("user01", "user0123");
        long s64End = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > s64End);
        return main;
    }

    /**
     * Opens the page with the extras the settings list puts (IT_DEV_ID, IT_DEV_TYPE), the device
     * chosen as the device list does it.
     */
    public static Activity openSetting(Class<? extends Activity> cls, String strDevId, long s64DevType) {
        MaApplication.setCtrlDevId(strDevId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("IT_DEV_ID", strDevId);
        intent.putExtra("IT_DEV_TYPE", s64DevType);
        return AppTestSupport.open(intent);
    }

    /**
     * Waits until the list shows s32Count rows and returns it.
     */
    public static ListView waitRows(Activity activity, int s32ListId, int s32Count) {
        ListView lv = activity.findViewById(s32ListId);
        AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == s32Count);
        return lv;
    }

    /**
     * The non-empty texts of the row views the list's adapter makes.
     */
    public static List<String> rows(ListView lv) {
        List<String> listText = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            for (String strText : AppTestSupport.texts(lv.getAdapter().getView(i, null, lv))) {
                if (!strText.isEmpty()) {
                    listText.add(strText);
                }
            }
        }
        return listText;
    }

    /**
     * Taps the row and, in the editor it opens, types the value (edit page) or picks the row
     * with that number (list page); the editor's result goes back to the page.
     */
    public static void changeRow(Activity activity, ListView lv, int s32Row, String strValue) {
        lv.performItemClick(null, s32Row, s32Row);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no editor opened", started);
        Activity editor = AppTestSupport.open(started.intent);
        EditText etPara = editor.findViewById(R.id.edt_content);
        if (etPara != null) {
            etPara.setText(strValue);
            editor.findViewById(R.id.btn_right).performClick();
        } else {
            ListView lvChoice = editor.findViewById(R.id.lv_setting);
            lvChoice.performItemClick(null, Integer.parseInt(strValue), 0);
        }
        shadowOf(activity).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Taps the switch of a switch row.
     */
    public static void toggleRow(ListView lv, int s32Row) {
        lv.getAdapter().getView(s32Row, null, lv).findViewById(R.id.iv_switch).performClick();
    }

    /**
     * Waits until the latest toast shows the text (a string id or a text).
     */
    public static void waitToast(Object objText) {
        String strText = objText instanceof Integer ? MaApplication.getContext().getString((Integer) objText) : String.valueOf(objText);
        AppTestSupport.waitFor(() -> strText.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * What the server stand-in holds for the device under the get command's Def (device JSON).
     */
    public static JSONObject stored(PlatformServer server, String strDevId, String strGetDef) {
        JSONObject json = server.findDevice(strDevId).getJSONObject("json");
        return json == null ? null : json.getJSONObject(strGetDef);
    }

    /**
     * Seeds the device's stored settings under the get command's Def.
     */
    public static void seed(PlatformServer server, String strDevId, String strGetDef, String strJson) {
        JSONObject dev = server.findDevice(strDevId);
        if (dev.getJSONObject("json") == null) {
            dev.put("json", new JSONObject(true));
        }
        dev.getJSONObject("json").put(strGetDef, JSON.parseObject(strJson, Feature.OrderedField));
    }
}
