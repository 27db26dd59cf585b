/*
 * Lists a fixed number of channels, set at construction and labelled from "CH 1" upward. The row
 * at the selected index gets a distinct icon background. setSelect changes only the highlight, and
 * it needs notifyDataSetChanged to show.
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

public class AdapterCh extends BaseAdapter
{
	private Context m_context;
	private LayoutInflater m_inflater;
	/**
	 * Defaults to the first channel; a value outside 0..count-1 highlights no row.
	 */
	private int m_s32Select=0;
	private int m_s32Ch;
	
	public AdapterCh(Context context, int s32Size)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		m_s32Ch = s32Size;
	}
	
	public void setSelect(int nSelect)
	{
		m_s32Select = nSelect;
	}

	@Override
	public int getCount()
	{
		return m_s32Ch;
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
		
		View view = m_inflater.inflate(R.layout.item_ch, null);
		TextView tvCh = (TextView)view.findViewById(R.id.item_name);
		// Positions are zero-based and labels are one-based: position 0 shows "CH 1", position 3
		// shows "CH 4".
		tvCh.setText("CH "+(position+1));
		ImageView ivIcon = (ImageView)view.findViewById(R.id.item_icon);
		
		if(position==m_s32Select)
		{
			ivIcon.setBackgroundResource(R.drawable.video_page_sel);
		}
		else
		{
			ivIcon.setBackgroundResource(R.drawable.selector_video_page);
		}

		return view;
	}

}
