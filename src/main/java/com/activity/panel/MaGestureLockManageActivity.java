/*
 * Lets the user set, confirm or turn off a gesture lock drawn on a 3x3 grid of numbered buttons.
 * Each tap on a point appends its number to a pattern buffer, and OK submits that buffer. On the
 * first step the pattern is remembered. On the second step it must match the first before
 * SharedPreferencesUtil saves it and enables the lock. A mismatch starts over from the first step,
 * and the close button clears the saved pattern and disables the lock.
 */
package com.activity.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

/**
 * 手势锁密码管理: 3x3 点阵依次点击为图案 (点序号 1-9 组成的字符串)
 */
public class MaGestureLockManageActivity extends MaBaseActivity implements View.OnClickListener {
    /**
     * These are the two steps of the flow; m_s32Step holds one of them and decides what submit
     * does with the entered pattern.
     */
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private int m_s32Step;
    // 当前图案, 第一次输入的新图案
    private StringBuilder m_sbPattern = new StringBuilder();
    /**
     * Pattern accepted on the first step, which the confirmation entry must equal exactly.
     */
    private String m_strNewPattern;
    private TextView m_tvTips, m_tvPattern;
    private Button m_btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_gesture_lock_manage);
        setBackButton();
        setTitle(R.string.scrb_gesture_title);
        m_tvTips = (TextView) findViewById(R.id.tv_tips);
        m_tvPattern = (TextView) findViewById(R.id.tv_content);
        LinearLayout llPoints = (LinearLayout) findViewById(R.id.ll_points);
        // Builds three rows of three equally weighted buttons, numbered 1 to 9 row by row by i * 3
        // + j; row i = 1, column j = 2 is point 5. The tag is what onClick appends, and a non-null
        // tag is how onClick tells grid points from the other buttons.
        for (int i = 0; i < 3; i++) {
            LinearLayout llRow = new LinearLayout(this);
            for (int j = 1; j <= 3; j++) {
                Button btnPoint = new Button(this);
                btnPoint.setText(String.valueOf(i * 3 + j));
                btnPoint.setTag(i * 3 + j);
                btnPoint.setOnClickListener(this);
                llRow.addView(btnPoint, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            llPoints.addView(llRow);
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        m_btnClose = (Button) findViewById(R.id.btn_close);
        m_btnClose.setOnClickListener(this);
        // Starting the first step here also empties the pattern display and sets the close
        // button's visibility.
        setStep(STEP_NEW);
    }

    /**
     * Every step change discards the current pattern. The close button is shown only while the
     * stored flag says a gesture lock is enabled.
     */
    private void setStep(int s32Step) {
        m_s32Step = s32Step;
        m_sbPattern.setLength(0);
        m_tvPattern.setText("");
        m_tvTips.setText(s32Step == STEP_NEW ? R.string.scrb_gesture_new : R.string.scrb_gesture_confirm);
        m_btnClose.setVisibility(SharedPreferencesUtil.isGestureLockEn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int s32Id = v.getId();
        if (s32Id == R.id.btn_cancel) {
            m_sbPattern.setLength(0);
            m_tvPattern.setText("");
        } else if (s32Id == R.id.btn_close) {
            SharedPreferencesUtil.saveGestureLockEn(false);
            SharedPreferencesUtil.saveGestureLockPwd("");
            ToastUtil.showTips(R.string.all_ctrl_success);
            finish();
        } else if (s32Id == R.id.btn_ok) {
            submit(m_sbPattern.toString());
        } else if (v.getTag() != null) {
            // Points may repeat and are not checked against one another. The display masks each
            // digit, so the pattern "153" appears as three dots.
            m_sbPattern.append(v.getTag());
            m_tvPattern.setText(m_sbPattern.toString().replaceAll(".", "● "));
        }
    }

    private void submit(String strPattern) {
        // An empty pattern only repeats the prompt for the current step and leaves the step
        // unchanged.
        if (strPattern.length() == 0) {
            ToastUtil.showTips(m_s32Step == STEP_NEW ? R.string.scrb_gesture_new : R.string.scrb_gesture_confirm);
            return;
        }
        if (m_s32Step == STEP_NEW) {
            m_strNewPattern = strPattern;
            setStep(STEP_CONFIRM);
        } else if (strPattern.equals(m_strNewPattern)) {
            SharedPreferencesUtil.saveGestureLockPwd(strPattern);
            SharedPreferencesUtil.saveGestureLockEn(true);
            ToastUtil.showTips(R.string.all_ctrl_success);
            finish();
        } else {
            ToastUtil.showTips(R.string.scrb_gesture_wrong);
            setStep(STEP_NEW);
        }
    }
}
