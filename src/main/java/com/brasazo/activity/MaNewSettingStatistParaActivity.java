/*
 * Empty subclass of MaBaseActivity that adds nothing of its own.
 */
package com.brasazo.activity;

import com.activity.defense.MaBaseActivity;

public class MaNewSettingStatistParaActivity extends MaBaseActivity {
}
