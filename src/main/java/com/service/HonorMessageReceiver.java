/*
 * Receives Honor push callbacks: each new token is stored in shared preferences, and each
 * message's data string is logged and passed to PushUtil.goToMain with the application context.
 */
package com.service;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.tech.util.LogUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

/**
 * 荣耀推送
 */
public class HonorMessageReceiver extends HonorMessageService {
    @Override
    public void onNewToken(String token) {
        // 保存推送Token
        SharedPreferencesUtil.saveHonorPushToken(token);
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        String msg = message.getData();
        LogUtil.d("Honor click:" + msg);
        PushUtil.goToMain(getApplicationContext(), msg);
    }


}
