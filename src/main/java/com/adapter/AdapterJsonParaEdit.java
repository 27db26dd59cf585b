/*
 * Shows parameter rows that pair each title in m_paraInfo with the value from the DevInfo list at
 * the same index. The row count follows the titles array. In area mode, titles containing "BIT"
 * show an empty value and skip the list lookup. getItem returns the title string.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.DevInfo;
import com.pridania.R;

import java.util.List;

public class AdapterJsonParaEdit extends BaseAdapter {
    private final LayoutInflater m_inflater;
    /**
     * Values are shown through toString; it needs an entry at every index whose row reads a value.
     */
    private List                 m_arraryList;
    private Context              m_context;
    private String[]             m_paraInfo;
    private boolean              m_isArea;

    public AdapterJsonParaEdit(Context context, List<DevInfo> arraryList, String[] paraInfo, boolean isArea) {
        m_paraInfo  = paraInfo;
        m_isArea    = isArea;
        m_context   = context;
        m_arraryList= arraryList;
        m_inflater  = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return m_paraInfo.length;
    }

    @Override
    public Object getItem(int position) {
        return m_paraInfo[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Built fresh on each call and never stored as a tag, because every row is inflated anew.
        ViewHolder holder = new ViewHolder();
        View view = m_inflater.inflate(R.layout.item_ma_simple_edit, null);

        holder.tvDevInfo = (TextView) view.findViewById(R.id.tv_title);
        holder.tvDevInfo.setText(m_paraInfo[position]);
        holder.tvDevPara = (TextView) view.findViewById(R.id.tv_content);

        // With isArea true, a title containing "BIT" leaves the list unread at that index; with
        // isArea false, every row reads m_arraryList.get(position).
        if (m_isArea && m_paraInfo[position].contains("BIT")) {
            holder.tvDevPara.setText("");
        }else{
            holder.tvDevPara.setText(m_arraryList.get(position).toString());
        }

        return view;
    }

    class ViewHolder {
        TextView tvDevInfo;
        TextView tvDevPara;
    }
}
