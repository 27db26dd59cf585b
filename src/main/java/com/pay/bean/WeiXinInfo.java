package com.pay.bean;

import java.io.Serializable;

/**
 * WeChat Pay order parameters. Prepay id, nonce, time stamp, sign and order index come from the
 * server's order reply; app id, partner id and package value are the app's own fixed values,
 * read from a fresh instance. The merchant's app id and partner id are not part of this code, so
 * they are empty here.
 */
public class WeiXinInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // 微信开放平台应用ID、商户号（未提供）
    private final String m_strAppId = "";
    private final String m_strPartnerId = "";
    // 微信支付固定扩展字段
    private final String m_strPackageValue = "Sign=WXPay";
    private String m_strPrepayId;
    private String m_strNonceStr;
    private String m_strTimeStamp;
    private String m_strSign;
    private int m_s32OrderIdIndex;

    public String getAppId() {
        return m_strAppId;
    }

    public String getPartnerId() {
        return m_strPartnerId;
    }

    public String getPackageValue() {
        return m_strPackageValue;
    }

    public String getPrepayId() {
        return m_strPrepayId;
    }

    public void setPrepayId(String strPrepayId) {
        m_strPrepayId = strPrepayId;
    }

    public String getNonceStr() {
        return m_strNonceStr;
    }

    public void setNonceStr(String strNonceStr) {
        m_strNonceStr = strNonceStr;
    }

    public String getTimeStamp() {
        return m_strTimeStamp;
    }

    public void setTimeStamp(String strTimeStamp) {
        m_strTimeStamp = strTimeStamp;
    }

    public String getSign() {
        return m_strSign;
    }

    public void setSign(String strSign) {
        m_strSign = strSign;
    }

    public int getOrderIdIndex() {
        return m_s32OrderIdIndex;
    }

    public void setOrderIdIndex(int s32OrderIdIndex) {
        m_s32OrderIdIndex = s32OrderIdIndex;
    }
}
