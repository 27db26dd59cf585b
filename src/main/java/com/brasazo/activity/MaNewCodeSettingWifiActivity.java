/*
 * Builds a Wi-Fi join QR code from the SSID and password the user enters, and shows it as a
 * bitmap. onCreate pre-fills the SSID from the current Wi-Fi connection. The OK button checks that
 * the SSID is not empty, picks the security type, escapes both fields with escape and passes the
 * assembled text to createCode. createCode renders a square black-and-white image CODE_SIZE pixels
 * wide.
 */
package com.brasazo.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pridania.R;
import com.util.NetworkManager;

/**
 * 二维码配网: 用 SSID 与密码生成 Wi-Fi 二维码 (WIFI:S:..;T:WPA;P:..;;), 让摄像机扫描
 */
public class MaNewCodeSettingWifiActivity extends MaBaseActivity {
    /**
     * Used as the requested side of the QR matrix and as both bitmap dimensions, so 480 × 480 =
     * 230400 pixels are filled for each code.
     */
    private static final int CODE_SIZE = 480;

    private EditText m_etSsid, m_etPsw;
    private TextView m_tvPrompt;
    private ImageView m_ivCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_new_code_setting_wifi);
        setBackButton();
        setTitle(R.string.scrb_code_title);
        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPsw = (EditText) findViewById(R.id.et_psd);
        m_tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        m_ivCode = (ImageView) findViewById(R.id.iv_code);
        // The SSID is pre-filled only while Wi-Fi is connected; otherwise the user types it.
        if (NetworkManager.isWifiConnected()) {
            m_etSsid.setText(new NetworkManager().getCurrentSSID());
        }
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSsid = m_etSsid.getText().toString();
                String strPsw = m_etPsw.getText().toString();
                if (TextUtils.isEmpty(strSsid)) {
                    m_tvPrompt.setText(R.string.sound_recognition_ssid_empty);
                    return;
                }
                m_tvPrompt.setText(R.string.scrb_code_prompt);
                // An empty password selects nopass, but the P: field is still written, empty. For
                // example, SSID home with no password gives WIFI:S:home;T:nopass;P:;;.
                String strType = TextUtils.isEmpty(strPsw) ? "nopass" : "WPA";
                m_ivCode.setImageBitmap(createCode("WIFI:S:" + escape(strSsid) + ";T:" + strType + ";P:" + escape(strPsw) + ";;"));
            }
        });
    }

    // 二维码 Wi-Fi 格式中需转义的字符: \ ; , : "
    static String escape(String strText) {
        // The $1 back-reference re-inserts each matched character behind a backslash, e.g. a;b
        // becomes a\;b and a\b becomes a\\b. The doubled backslashes are Java string escaping on
        // top of regex escaping.
        return strText.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    private Bitmap createCode(String strText) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(strText, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
            int[] arrPixels = new int[CODE_SIZE * CODE_SIZE];
            for (int y = 0; y < CODE_SIZE; y++) {
                for (int x = 0; x < CODE_SIZE; x++) {
                    // Row-major index: pixel (x, y) lands at y × CODE_SIZE + x, e.g. (3, 2) goes
                    // to 963. Set cells become black and all others white.
                    arrPixels[y * CODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(arrPixels, CODE_SIZE, CODE_SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // On an encoding failure the stack trace is logged and the caller receives null
            // instead of a bitmap.
            e.printStackTrace();
            return null;
        }
    }
}
