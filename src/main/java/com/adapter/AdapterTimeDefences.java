/*
 * Supplies a list of channel rows labelled "CH 1" upward, with one row drawn as selected. The row
 * count is fixed at construction, and setSelect changes which position gets the highlight the next
 * time getView builds rows.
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

public class AdapterTimeDefences extends BaseAdapter
{
    private LayoutInflater m_inflater;
    
    private Context m_context;
    
    private int m_s32Ch;
    
    /**
     * Zero-based position of the highlighted row, so the first row is highlighted by default.
     */
    private int m_s32Select = 0;

    public AdapterTimeDefences(Context context, int s32Ch)
    {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_s32Ch = s32Ch;
    }
    
    public void setSelect(int s32Select)
    {
        m_s32Select = s32Select;
    }

    @Override
    public int getCount()
    {
        // Zero channels gives an empty list.
        return m_s32Ch;
    }

    @Override
    public Object getItem(int nItem)
    {
        // Each item is simply its own position.
        return nItem;
    }

    @Override
    public long getItemId(int nItem)
    {
        return nItem;
    }

    @Override
    public View getView(int nItem, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is not reused.
        convertView = m_inflater.inflate(R.layout.item_ch, null);

        TextView textName = (TextView) convertView.findViewById(R.id.item_name);
        // Labels are one-based, so position 0 shows "CH 1".
        textName.setText("CH "+ (nItem+1));
        
        ImageView iconFile = (ImageView) convertView.findViewById(R.id.item_icon);
        // Only the position equal to m_s32Select gets the fixed selected drawable, and every other
        // row gets the state selector.
        if(nItem == m_s32Select)
        {
            iconFile.setBackgroundResource(R.drawable.video_page_sel);
        }
        else
        {
            iconFile.setBackgroundResource(R.drawable.selector_video_page);
        }

        return convertView;
    }

}
