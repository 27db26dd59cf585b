/*
 * Renders CheckOrder records as rows showing an index with a prefix string, the device id, the
 * creation time and a status label. The status text and its colour both come from the status code.
 * Child views are looked up once per inflated row and reused through a ViewHolder tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.CheckOrder;
import com.pridania.R;

import java.util.ArrayList;

public class AdapterCheck extends BaseAdapter {

	private LayoutInflater m_inflater;
	private ArrayList<CheckOrder> m_arrayList;
	private Context m_context;
	
	public AdapterCheck(Context context, ArrayList<CheckOrder> listOrder)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		m_arrayList = listOrder;
	}
	@Override
	public int getCount()
	{
		return m_arrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the index, not the CheckOrder, so callers read the list themselves.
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
		ViewHolder holder = null;
		// A new row looks up its four text views once; a recycled row takes them back from its
		// tag.
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.item_maint_order, null);
			holder.tvNumber = (TextView)convertView.findViewById(R.id.tv_index);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The number label is the prefix string followed directly by the index, with no separator
		// added.
		holder.tvNumber.setText(m_context.getString(R.string.all_pay_unpay_no)+m_arrayList.get(position).getIndex());
		holder.tvName.setText(m_arrayList.get(position).getDevId());
		holder.tvTime.setText(m_arrayList.get(position).getCreateTime());
		
		// Codes 0 to 4 each pick their own string resource, and codes 1 and 2 share a colour. Any
		// other code sets neither text nor colour, so the row keeps whatever the view already
		// showed.
		if(m_arrayList.get(position).getStatus()==0)
		{
			holder.tvStatus.setText(m_context.getString(R.string.device_type_no_deal));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
		}
		else if(m_arrayList.get(position).getStatus()==1)
		{
			holder.tvStatus.setText(m_context.getString(R.string.device_type_dealing));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
		}
		else if(m_arrayList.get(position).getStatus()==2)
		{
			holder.tvStatus.setText(m_context.getString(R.string.device_type_is_deal));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
		}
		else if(m_arrayList.get(position).getStatus()==3)
		{
			holder.tvStatus.setText(m_context.getString(R.string.device_type_deal_return));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.red));
		}
		else if(m_arrayList.get(position).getStatus()==4)
		{
			holder.tvStatus.setText(m_context.getString(R.string.all_finished));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
		}
		
		return convertView;
	}

	/**
	 * Holds the four text views of one row, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder
	{
		TextView tvNumber;
		TextView tvName;
		TextView tvTime;
		TextView tvStatus;
	}
}
