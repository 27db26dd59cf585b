/*
 * Builds a device row in code: an icon, a vertical pair of text lines for the device ID and alias,
 * and a checkbox, all laid out horizontally. The row implements Checkable by keeping its state in
 * the checkbox, so a ListView in choice mode can mark the row checked. The checkbox takes no
 * clicks or focus, which leaves the click to the row. setBindDevIdGone hides the ID line and
 * setBindDevId shows it again.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可选中的设备行: 图标、设备ID、别名与选中标记; ListView 单选模式下由列表设置选中状态
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private final ImageView m_ivIcon;
    private final TextView m_tvDevId;
    private final TextView m_tvDevAlias;
    private final CheckBox m_cbCheck;

    public CheckableLinearLayout(Context context) {
        this(context, null);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp converted to pixels, used for the row padding and the text column's side padding.
        int s32Pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(s32Pad, s32Pad, s32Pad, s32Pad);
        m_ivIcon = new ImageView(context);
        addView(m_ivIcon);
        LinearLayout layoutText = new LinearLayout(context);
        layoutText.setOrientation(VERTICAL);
        layoutText.setPadding(s32Pad, 0, s32Pad, 0);
        m_tvDevId = new TextView(context);
        m_tvDevAlias = new TextView(context);
        layoutText.addView(m_tvDevId);
        layoutText.addView(m_tvDevAlias);
        // Zero width with weight 1 lets the text column take all the width left after the icon and
        // checkbox, which keeps the checkbox at the right edge.
        addView(layoutText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // 选中标记只显示状态, 点击由列表处理
        m_cbCheck = new CheckBox(context);
        // If the checkbox were clickable or focusable, it would take the touch and the list's item
        // click and check handling would not fire.
        m_cbCheck.setClickable(false);
        m_cbCheck.setFocusable(false);
        addView(m_cbCheck);
    }

    public void setImageResource(int s32ResId) {
        m_ivIcon.setImageResource(s32ResId);
    }

    public void setBindDevId(String strDevId) {
        // Made visible again because setBindDevIdGone may have hidden this line earlier on the
        // same view.
        m_tvDevId.setVisibility(View.VISIBLE);
        m_tvDevId.setText(strDevId);
    }

    public void setBindDevIdGone() {
        m_tvDevId.setVisibility(View.GONE);
    }

    public void setBindDevAlias(String strAlias) {
        m_tvDevAlias.setText(strAlias);
    }

    @Override
    public void setChecked(boolean bIsChecked) {
        m_cbCheck.setChecked(bIsChecked);
    }

    @Override
    public boolean isChecked() {
        return m_cbCheck.isChecked();
    }

    @Override
    public void toggle() {
        // Flips through setChecked so the checkbox stays the only store of the state.
        setChecked(!isChecked());
    }
}
