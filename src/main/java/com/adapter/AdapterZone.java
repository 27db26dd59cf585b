/*
 * Lists ZoneInfo entries as rows of two texts: the prefix passed to the constructor plus a 1-based
 * number padded to two digits, and the zone's name. Each row is inflated anew on every getView
 * call, and the caller's list is read by reference.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.ZoneInfo;
import com.pridania.R;

import java.util.List;

public class AdapterZone extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<ZoneInfo> m_arrayList;
    private String m_strPreTitle;
    public AdapterZone(Context context, List<ZoneInfo> arrayList, String strPreTitle) {
        m_context = context;
        m_arrayList = arrayList;
        m_inflater = LayoutInflater.from(context);
        m_strPreTitle = strPreTitle;
    }

    public int getCount() {
        return m_arrayList.size();
    }

    public Object getItem(int position) {
        return m_arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Every call inflates a new row and discards any convertView passed in.
        convertView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
        TextView tvDevName = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tvDevName = tvDevName;
        // Positions below 9 get a leading zero, so position 0 shows prefix+"01" and position 9
        // shows prefix+"10".
        if (position < 9)
            tvDevName.setText(m_strPreTitle + "0" + (position + 1));
        else
            tvDevName.setText(m_strPreTitle + (position + 1));
        TextView tvDevId = (TextView) convertView.findViewById(R.id.tv_content);
        holder.tvDevId = tvDevId;
        // The content text is the zone's name rather than an id.
        tvDevId.setText(m_arrayList.get(position).getName());

        return convertView;
    }

    class ViewHolder {

        TextView tvDevName;
        TextView tvDevId;

    }
}
