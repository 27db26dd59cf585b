package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Billing stand-in for the WeChat SDK. There is no WeChat app here, so a payment request is
 * never taken and nothing gets paid: sendReq answers false. Only a test's own call to
 * setAnswerForTest may set another answer.
 */
public class WXAPIFactory {
    private static boolean s_bIsReqTaken = false;

    public static IWXAPI createWXAPI(Context context, String strAppId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return s_bIsReqTaken;
            }
        };
    }

    // 仅供测试调用
    public static void setAnswerForTest(boolean bIsReqTaken) {
        s_bIsReqTaken = bIsReqTaken;
    }
}
