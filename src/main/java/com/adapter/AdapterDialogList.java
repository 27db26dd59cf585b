/*
 * Fills a dialog list with item_label rows whose text is each element's toString. The three
 * constructors accept a List, a List with a type flag, or a String array. Only the type
 * constructor sets m_type, so the others leave it at 0 and keep the layout's default text colour.
 * getItem returns the position rather than the element.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridania.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterDialogList extends BaseAdapter {
    /**
     * A value of 1 switches the row text to bottom_text_sel; any other value, including the
     * default 0, leaves the layout's colour.
     */
    private int m_type;
    private Context             m_context;
    private List                m_listDev;
    private LayoutInflater      m_inflater;

    public AdapterDialogList(Context context, List listDev) {
        m_inflater = LayoutInflater.from(context);
        m_listDev = listDev;
        m_context = context;
    }

    public AdapterDialogList(Context context, List listDev, int type) {
        m_inflater = LayoutInflater.from(context);
        m_listDev = listDev;
        m_type = type;
        m_context = context;
    }

    public AdapterDialogList(Context context, String[] listDev) {
        m_inflater = LayoutInflater.from(context);
        // The array is copied into a new list, so later writes to the caller's array don't reach
        // the adapter; a null array throws at length.
        m_listDev = new ArrayList();
        m_context = context;

        for(int i = 0; i < listDev.length; i++) {
            m_listDev.add(listDev[i]);
        }
    }

    @Override
    public int getCount() {
        return m_listDev.size();
    }

    @Override
    public Object getItem(int s32Position) {
        return s32Position;
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View view, ViewGroup viewGroup) {
        View v;
        TextView type;

        // Each call inflates a new row without a parent, ignoring convertView, so item_label's
        // root layout params are not applied.
        v       = m_inflater.inflate(R.layout.item_label, null);
        type    = (TextView) v.findViewById(R.id.tv_option);

        if (m_type == 1) {
            type.setTextColor(m_context.getResources().getColor(R.color.bottom_text_sel));
        }

        type.setText(m_listDev.get(s32Position).toString());
        return v;
    }
}
