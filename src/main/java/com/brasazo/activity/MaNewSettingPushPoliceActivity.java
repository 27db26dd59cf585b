/*
 * Shows a pop-up notice for a pushed order and lets the user either dismiss it or jump to the
 * matching order screen. process reads the push data from the IT_HMDATA extra, stores the push and
 * order types, and fills in the title and text. onNewIntent runs process again, so a later push
 * replaces what is shown. The click listener then uses the stored types to choose the next
 * activity, and finish adds a zoom transition.
 */
package com.brasazo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

public class MaNewSettingPushPoliceActivity extends FragmentActivity {
    private TextView m_tvTitle;
    private TextView m_tvInfo;
    private Context m_context;
    /**
     * Both types are set in process and read later by the click listener, so the target screen
     * always follows the last intent that was processed.
     */
    private int m_s32OrderType;
    private int m_s32PushType;
    private View.OnClickListener m_onClickListerner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_aknow) {
                MaNewSettingPushPoliceActivity.this.finish();
            } else if (id == R.id.tv_look) {
                MaNewSettingPushPoliceActivity.this.finish();
                // These are the same three cases as in process. Push type 15 opens the police
                // screen, type 16 with order type 1 opens the inspection screen, and type 16 with
                // order type 0 opens the assignment screen; any other pair only closes this
                // screen.
                if (m_s32PushType == 15) {
                    MaNewSettingPushPoliceActivity.this.startActivity(new Intent(m_context, MaNewStewardPoliceActivity.class));
                } else if (m_s32PushType == 16 && m_s32OrderType == 1) {
                    MaNewSettingPushPoliceActivity.this.startActivity(new Intent(m_context, MaNewStewardInspectionActivity.class));
                } else if (m_s32PushType == 16 && m_s32OrderType == 0) {
                    MaNewSettingPushPoliceActivity.this.startActivity(new Intent(m_context, MaNewStewardAssignmentActivity.class));
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_police_order);
        m_context = MaNewSettingPushPoliceActivity.this;
        m_tvTitle = (TextView) findViewById(R.id.tv_alarm_title);
        m_tvInfo = (TextView) findViewById(R.id.tv_push_info);
        TextView tv_look = (TextView) findViewById(R.id.tv_look);
        TextView tv_aknow = (TextView) findViewById(R.id.tv_aknow);
        tv_look.setOnClickListener(m_onClickListerner);
        tv_aknow.setOnClickListener(m_onClickListerner);

        process(getIntent());
    }

    private void process(Intent intent) {
        // The map holds string values under OrderType, InfoType and OrderId, and
        // XmlDevice.getS32Value turns each of them into an int.
        HashMap<String, String> hmData = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
        String strInfo = "";
        String strTitle = "";

        m_s32OrderType = XmlDevice.getS32Value(hmData.get("OrderType"));
        m_s32PushType = XmlDevice.getS32Value(hmData.get("InfoType"));
        LogUtil.e(m_s32OrderType + "_+++++++++intent++++++" + m_s32PushType);
        // If no branch matches, the title and text stay empty strings. Example: InfoType 16,
        // OrderType 0 and OrderId 25 give the repair title, and a text made of the number label,
        // then 25, then the repair tip in parentheses.
        if (m_s32PushType == 15) {
            strTitle = getString(R.string.setting_police_order_push_title);    //用户发起的求助警情
            strInfo = getString(R.string.setting_police_order_push_num) + XmlDevice.getS32Value(hmData.get("OrderId")) + "(" + getString(R.string.setting_police_order_push_tip) + ")";
        } else if (m_s32PushType == 16 && m_s32OrderType == 1) {
            strTitle = getString(R.string.setting_check_order_push_tip);    //用户发起的巡检信息
            strInfo = getString(R.string.setting_police_order_push_num) + XmlDevice.getS32Value(hmData.get("OrderId")) + "(" + getString(R.string.setting_check_order_push_tip) + ")";
        } else if (m_s32PushType == 16 && m_s32OrderType == 0) {
            strTitle = getString(R.string.setting_maint_order_push_tip);    //用户发起的故障报修信息
            strInfo = getString(R.string.setting_police_order_push_num) + XmlDevice.getS32Value(hmData.get("OrderId")) + "(" + getString(R.string.setting_maint_order_push_tip) + ")";
        }
        m_tvTitle.setText(strTitle);
        m_tvInfo.setText(strInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        process(intent);
    }

    @Override
    public void finish() {
        // The zoom animation runs on every close, including the close triggered by either button.
        this.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        super.finish();
    }

}
