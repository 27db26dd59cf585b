/*
 * Shows a static share-app screen: it loads the dialog_share_app layout, adds the back button and
 * sets the title, with no other logic.
 */
package com.brasazo.activity;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;

/**
 * 共享应用
 */
public class MaNewShareAppActivity extends MaBaseActivity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_app);
        setBackButton();
        setTitle(R.string.share_app);
    }
}
