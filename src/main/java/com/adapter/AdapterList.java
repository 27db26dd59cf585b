/*
 * Shows each element of a list as a single text row, using the element's toString() and hiding the
 * row's arrow icon.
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

import java.util.List;

public class AdapterList extends BaseAdapter {	
	private LayoutInflater m_inflater;
	private Context m_context;
	private List m_list;
	
    public AdapterList(Context context, List list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
    }    
    
    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the element, so callers must index m_list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated on every call and convertView is never reused.
        View view = m_inflater.inflate(R.layout.item_list, null);
        
        TextView tv_list = view.findViewById(R.id.tv_list);
        ImageView iv_next = view.findViewById(R.id.iv_next);
        
        // A null element throws here, because toString() is called on it directly.
        tv_list.setText(m_list.get(position).toString());
        iv_next.setVisibility(View.GONE);
    
        return view;
    }
}
