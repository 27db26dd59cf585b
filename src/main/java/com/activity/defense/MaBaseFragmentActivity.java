/*
 * Repeats the MaBaseActivity back-button and title helpers for FragmentActivity subclasses, but
 * has no setBackText. Views are looked up on each call, so the content view must be set first.
 */
package com.activity.defense;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pridania.R;

/**
 * 含 Fragment 的界面基类, 标题栏与 MaBaseActivity 相同
 */
public class MaBaseFragmentActivity extends FragmentActivity {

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
                finish();
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        });
    }

    /**
     * 标题同时显示在标题栏的 R.id.tv_title
     */
    @Override
    public void setTitle(CharSequence title) {
        // setTitle(int) calls here too, with the text already resolved from the resource.
        super.setTitle(title);
        View viewTitle = findViewById(R.id.tv_title);
        if (viewTitle instanceof TextView) {
            ((TextView) viewTitle).setText(title);
        }
    }
}
