/*
 * Lists the strings of the EditSms array resource, each in an item_msm_common_e row with a
 * matching icon. Icons come from m_mapIcon, keyed by row position from 0 to 8, so the array and
 * the map must line up by index. The row count follows the array length, and getView unboxes the
 * map value for every position. EditSms must therefore hold no more than nine entries. Each call
 * inflates a new row and ignores convertView.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridania.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterEdit extends BaseAdapter {
    private Context         m_Context;
    private LayoutInflater  m_inflater;
    /**
     * Public and keyed by row position, so any caller can swap the icon a given row shows.
     */
    public  Map<Integer,Integer> m_mapIcon;
    private String[]        m_arrayEditSms;

    public AdapterEdit(Context context) {
        m_Context = context;
        m_inflater= LayoutInflater.from(m_Context);
        m_arrayEditSms = m_Context.getResources().getStringArray(R.array.EditSms);
        initIcon();
    }

    /**
     * Key order has to match the order of the strings in EditSms, because position alone pairs an
     * icon with its text.
     */
    private void initIcon() {
        m_mapIcon = new HashMap<Integer, Integer>();
        m_mapIcon.put(0, R.drawable.edit_leave_defense);
        m_mapIcon.put(1, R.drawable.edit_exit_defense);
        m_mapIcon.put(2, R.drawable.edit_stay_defense);
        m_mapIcon.put(3, R.drawable.edit_get_info);
        m_mapIcon.put(4, R.drawable.edit_cancel_alarm);
        m_mapIcon.put(5, R.drawable.edit_setting_info);
        m_mapIcon.put(6, R.drawable.edit_switch_on);
        m_mapIcon.put(7, R.drawable.edit_switch_off);
        m_mapIcon.put(8, R.drawable.edit_search_log);
    }

    @Override
    public int getCount() {
        return m_arrayEditSms.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View            view = m_inflater.inflate(R.layout.item_msm_common_e, null);
        ImageView       image = (ImageView)view.findViewById(R.id.iv_icon);
        TextView        text  = (TextView)view.findViewById(R.id.tv_name);

        // A position with no key returns null here, which cannot be unboxed into the int resource
        // id.
        image.setImageResource(m_mapIcon.get(position));
        text.setText(m_arrayEditSms[position]);
        return view;
    }
}
