/*
 * Turns the typed SSID and password into a sequence of sine tones and plays it once through
 * AudioTrack. The click handler checks the SSID, encode builds the whole 16-bit PCM buffer by
 * calling tone for each note, and play writes that buffer into a static-mode track. Each new play
 * first releases the previous track, and onDestroy releases the last one.
 */
package com.activity.defense;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridania.R;
import com.util.NetworkManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 声波配网: 把 "SSID\nPassword" 编成声音播放给摄像机听 (每半字节一个音: 1000 + 200 * n Hz,
 * 前导音 800 Hz, 每个音 80 ms)
 */
public class MaIpcAcousticCommunicationExActivity extends MaBaseActivity {
    /**
     * At 16000 samples per second and 80 ms per tone, each tone is 16000 * 80 / 1000 = 1280
     * samples.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int TONE_MS = 80;
    private static final int FREQ_START = 800;
    private static final int FREQ_BASE = 1000;
    /**
     * Nibble n plays at 1000 + 200 * n Hz: 0 gives 1000 Hz and 15 gives 4000 Hz, below the 8000 Hz
     * limit of a 16000 Hz sample rate.
     */
    private static final int FREQ_STEP = 200;

    private EditText m_etSsid, m_etPsw;
    private TextView m_tvPrompt;
    private Button m_btnPlay;
    private AudioTrack m_audioTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config_en_zhi);
        setBackButton();
        setTitle(R.string.scrb_sound_title);
        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPsw = (EditText) findViewById(R.id.et_psd);
        m_etSsid.setHint(R.string.scrb_wifi_ssid);
        m_etPsw.setHint(R.string.smartconfig_hint_password_title);
        m_tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        m_tvPrompt.setText(R.string.scrb_sound_prompt);
        m_btnPlay = (Button) findViewById(R.id.btn_play_voice);
        // The SSID is prefilled only on Wi-Fi; the password is always typed by the user.
        if (NetworkManager.isWifiConnected()) {
            m_etSsid.setText(new NetworkManager().getCurrentSSID());
        }
        m_btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSsid = m_etSsid.getText().toString();
                String strPsw = m_etPsw.getText().toString();
                // Only an empty SSID is rejected; an empty password is allowed.
                if (TextUtils.isEmpty(strSsid)) {
                    m_tvPrompt.setText(R.string.sound_recognition_ssid_empty);
                } else {
                    m_tvPrompt.setText(R.string.scrb_sound_prompt);
                    // Example: SSID "ab" and password "1" join with a newline into four bytes,
                    // which gives 1 + 4 * 2 = 9 tones.
                    play(encode((strSsid + "\n" + strPsw).getBytes(StandardCharsets.UTF_8)));
                }
            }
        });
    }

    /**
     * 数据编码为 16 位 PCM: 前导音, 然后每字节高、低半字节各一个音
     */
    static short[] encode(byte[] byData) {
        int s32ToneLen = SAMPLE_RATE * TONE_MS / 1000;
        // One start tone plus two tones per byte; for four bytes that is 9 * 1280 = 11520 samples.
        short[] arrPcm = new short[s32ToneLen * (1 + byData.length * 2)];
        int s32Pos = tone(arrPcm, 0, s32ToneLen, FREQ_START);
        for (byte by : byData) {
            // The mask drops the sign that Java's shift keeps for negative bytes. Byte 0xC3 gives
            // 12 (3400 Hz) and then 3 (1600 Hz).
            s32Pos = tone(arrPcm, s32Pos, s32ToneLen, FREQ_BASE + FREQ_STEP * ((by >> 4) & 0x0F));
            s32Pos = tone(arrPcm, s32Pos, s32ToneLen, FREQ_BASE + FREQ_STEP * (by & 0x0F));
        }
        return arrPcm;
    }

    private static int tone(short[] arrPcm, int s32Pos, int s32Len, int s32Freq) {
        for (int i = 0; i < s32Len; i++) {
            // The phase starts at 0 for every tone, and the amplitude is 0.8 of full scale, so
            // samples stay within about ±26213 and never reach the short limit.
            arrPcm[s32Pos + i] = (short) (Math.sin(2 * Math.PI * s32Freq * i / SAMPLE_RATE) * Short.MAX_VALUE * 0.8);
        }
        // Returns the next write position, so successive calls can be chained.
        return s32Pos + s32Len;
    }

    private void play(short[] arrPcm) {
        // Releasing first stops a clip still playing from an earlier tap and frees its track.
        releaseTrack();
        // The buffer size is the sample count times two bytes, exactly the clip length, because
        // static mode needs the whole clip in the buffer.
        m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, arrPcm.length * 2, AudioTrack.MODE_STATIC);
        // 静态模式要先写入全部数据才能 play; 16 位 PCM 按字节写 (本机字节序)
        ByteBuffer buffer = ByteBuffer.allocate(arrPcm.length * 2).order(ByteOrder.nativeOrder());
        buffer.asShortBuffer().put(arrPcm);
        m_audioTrack.write(buffer.array(), 0, buffer.capacity());
        m_audioTrack.play();
    }

    private void releaseTrack() {
        if (m_audioTrack != null) {
            m_audioTrack.release();
            m_audioTrack = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseTrack();
        super.onDestroy();
    }
}
