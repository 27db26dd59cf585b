/*
 * Shows a list of adverts in a ListView. Each row is a vertical LinearLayout built in code with
 * three TextViews holding the title, the push time and the text. getView reuses a recycled row
 * when one is passed in and creates the views only otherwise.
 */
package com.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.AdverInfo;

import java.util.List;

/**
 * Advert list: per advert its title, push time and text. The code names no row layout for it,
 * so the row is built here.
 */
public class SelectAdverAdapter extends BaseAdapter {
    private Activity m_activity;
    private List<AdverInfo> m_listAdverInfo;

    public SelectAdverAdapter(Activity activity, List<AdverInfo> listAdverInfo) {
        m_activity = activity;
        m_listAdverInfo = listAdverInfo;
    }

    @Override
    public int getCount() {
        return m_listAdverInfo.size();
    }

    @Override
    public AdverInfo getItem(int s32Position) {
        return m_listAdverInfo.get(s32Position);
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View viewConvert, ViewGroup parent) {
        LinearLayout layout;
        // Any LinearLayout passed back here was built below with its three TextViews at children 0
        // to 2, so only the texts need resetting.
        if (viewConvert instanceof LinearLayout) {
            layout = (LinearLayout) viewConvert;
        } else {
            layout = new LinearLayout(m_activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            // 12 dp is converted to pixels, for example 36 px at density 3.0; the same padding
            // goes on all four sides.
            int s32Padding = (int) (12 * m_activity.getResources().getDisplayMetrics().density);
            layout.setPadding(s32Padding, s32Padding, s32Padding, s32Padding);
            for (int i = 0; i < 3; i++) {
                layout.addView(new TextView(m_activity));
            }
        }
        // Children are filled by index: 0 gets the title, 1 the push time and 2 the advert text.
        AdverInfo info = m_listAdverInfo.get(s32Position);
        ((TextView) layout.getChildAt(0)).setText(info.getTitle());
        ((TextView) layout.getChildAt(1)).setText(info.getPushTime());
        ((TextView) layout.getChildAt(2)).setText(info.getAdverCon());
        return layout;
    }
}
