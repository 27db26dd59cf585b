package com.activity.defense;

import android.os.Bundle;

import com.dorrifen.activity.SettingHddRuishiActivity;
import com.ndk.manage.NetManage;

import org.json.JSONObject;

/**
 * 存储信息 of a JSON DVR: SettingHddRuishiActivity lists the disks from the 7109 reply (L[] of
 * Total/Free/State) and formats one on long press, but never asks for the list; this sends 7109.
 * The Def name is inferred from the command family.
 */
public class SettingHddJsonActivity extends SettingHddRuishiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String strDevId = getIntent().getStringExtra("IT_DEV_ID");
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 7109);
            json.put("Id", strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_CMD_GET_HDD_INFO");
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
