/*
 * Gives subclasses title-bar helpers tied to the view ids ib_left and tv_title, and mirrors every
 * title into tv_title. Each helper looks up its view when called, so it must run after
 * setContentView, and it does nothing if the layout lacks that view.
 */
package com.activity.defense;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pridania.R;

/**
 * 界面基类: 标题栏的返回按钮 R.id.ib_left 与标题 R.id.tv_title
 */
public class MaBaseActivity extends Activity {

    /**
     * 返回按钮: 点击关闭界面, 使用与 MaMainBaseActivity 相同的切换动画
     */
    public void setBackButton() {
        View viewBack = findViewById(R.id.ib_left);
        if (viewBack == null) {
            return;
        }
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close animation is overridden right after finish, so the zoom animation
                // replaces the default one.
                finish();
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        });
    }

    /**
     * 返回按钮上的文字 (ib_left 为 TextView 时)
     */
    public void setBackText(String strText) {
        View viewBack = findViewById(R.id.ib_left);
        // Does nothing when ib_left is missing or is not a TextView, for example an ImageButton.
        if (viewBack instanceof TextView) {
            ((TextView) viewBack).setText(strText);
        }
    }

    /**
     * 标题同时显示在标题栏的 R.id.tv_title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Activity.setTitle(int) calls this overload with the resolved text, so titles given as
        // resource ids also reach tv_title.
        super.setTitle(title);
        View viewTitle = findViewById(R.id.tv_title);
        if (viewTitle instanceof TextView) {
            ((TextView) viewTitle).setText(title);
        }
    }
}
