package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Billing stand-in for the WeChat SDK. There is no WeChat app here, so a payment request is
 * never taken and nothing gets paid: sendReq answers false.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String strAppId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
