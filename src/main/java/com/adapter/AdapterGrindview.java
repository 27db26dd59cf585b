/*
 * Builds grid cells from SettingSelect items, each an item_image_text view. The image background
 * comes from getBack and the label from getText. A new view is inflated on each call and
 * convertView is ignored. getItem and getItemId both return the position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.SettingSelect;
import com.pridania.R;

import java.util.List;

public class AdapterGrindview extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<SettingSelect> m_list;

    public AdapterGrindview(Context context, List<SettingSelect> list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
    }

    /**
     * Read from the caller's list on each call, so its size when the grid lays out sets the cell
     * count.
     */
    public int getCount() {
        return m_list.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = m_inflater.inflate(R.layout.item_image_text, null);
        ImageView image = (ImageView) view.findViewById(R.id.imageView);
        TextView text = (TextView) view.findViewById(R.id.textView);

        // getBack must yield a drawable resource id, since it goes straight to
        // setBackgroundResource.
        image.setBackgroundResource(m_list.get(position).getBack());
        text.setText(m_list.get(position).getText());
        return view;
    }
}
