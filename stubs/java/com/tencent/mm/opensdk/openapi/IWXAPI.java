package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API: hands a request to WeChat, true when WeChat took it.
 */
public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
