/*
 * Shows each element of an untyped list as one text row, using the element's toString(). A new row
 * is inflated on every call, with no recycling.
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

public class AdapterBlueList extends BaseAdapter
{
	private Context m_context;
	private ArrayList m_list;
	
	public AdapterBlueList(Context context, ArrayList list)
	{
		m_context = context;
		m_list = list;
	}
	
	@Override
	public int getCount()
	{
		return m_list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the index, not the element, so callers must read the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = LayoutInflater.from(m_context).inflate(R.layout.item_label_blue, null);
		TextView tv_option = (TextView)view.findViewById(R.id.tv_option);

		tv_option.setText(m_list.get(position).toString());

		return view;
	}

}
