/*
 * Shows the given strings as a single-column text list, copied into the adapter's own list at
 * construction. The row at the selected index is drawn in a highlight colour and the rest in
 * black. Rows are inflated fresh on each call, and setSelect needs notifyDataSetChanged to show.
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

public class AdapterDevTypeLeft extends BaseAdapter
{
	private ArrayList m_listDev;
	private LayoutInflater m_inflater;
	private Context m_context;
	/**
	 * Starts at 0, so the first row is highlighted until setSelect is called.
	 */
	private int m_s32Select;
	
	public AdapterDevTypeLeft(Context context, String[] left)
	{
		m_inflater = LayoutInflater.from(context);
		m_context = context;
		// The names are copied, so later changes to the caller's array do not reach this list.
		m_listDev = new ArrayList<String>();
		for(int i=0;i<left.length;i++)
		{
			m_listDev.add(left[i]);
		}
	}
	
	@Override
	public int getCount()
	{
		return m_listDev.size();
	}

	@Override
	public Object getItem(int position)
	{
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
		View view = m_inflater.inflate(R.layout.item_textview, null);
		TextView tvOption = (TextView)view.findViewById(R.id.tv_option);
		
		tvOption.setText(m_listDev.get(position).toString());
		if(m_s32Select==position)
		{
			tvOption.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
		}
		else
		{
			tvOption.setTextColor(m_context.getResources().getColor(R.color.black));
		}
		return view;
	}
	
	public void setSelect(int nSelect)
	{
		m_s32Select = nSelect;
	}

}
