/*
 * Supplies a dialog's options as item_label rows showing each element's toString. The row at index
 * 1 is coloured red and every other row uses bottom_text_sel. A fresh view is inflated on each
 * call and convertView is ignored.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridania.R;

import java.util.List;

public class AdapterDialogEdit extends BaseAdapter {
    private Context m_context;
    private List m_list;

    public AdapterDialogEdit(Context context, List list) {
        m_context = context;
        m_list = list;
    }

    public int getCount() {
        return m_list.size();
    }

    public Object getItem(int s32Position) {
        // Returns the position, not the element, so callers must index their own list to get the
        // chosen option.
        return s32Position;
    }

    public long getItemId(int s32Position) {
        return s32Position;
    }

    public View getView(int s32Position, View view, ViewGroup parent) {
        View v;
        TextView text;

        v   = View.inflate(m_context, R.layout.item_label, null);
        text = (TextView) v.findViewById(R.id.tv_option);

        // Only the second entry is red; in a three-option list, indices 0 and 2 get
        // bottom_text_sel.
        if(s32Position == 1) {
            text.setTextColor(m_context.getResources().getColor(R.color.red));
        }
        else {
            text.setTextColor(m_context.getResources().getColor(R.color.bottom_text_sel));
        }

        text.setText(m_list.get(s32Position).toString());
        return v;
    }
}
