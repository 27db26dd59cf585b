/*
 * Lists panel sub-devices from StructMainPanelParaMux entries. Each row shows the zone number and
 * a name and code taken from the zone, remote or switch fields according to device type. A null
 * list is replaced by an empty one, and rows are inflated fresh on each call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridania.R;
import com.tech.struct.StructMainPanelParaMux;

import java.util.ArrayList;

public class AdapterDeviceConfig extends BaseAdapter
{
	private LayoutInflater m_inflater;
	private ArrayList<StructMainPanelParaMux> m_listMainPanelParaMux;
	
	public AdapterDeviceConfig(Context context, ArrayList<StructMainPanelParaMux> listPanelZonePara)
	{
		m_inflater = LayoutInflater.from(context);
		// A null list becomes an empty list, so getCount returns 0 instead of throwing.
		if(listPanelZonePara == null)
		{
			m_listMainPanelParaMux = new ArrayList<StructMainPanelParaMux>();
		}
		else
		{
			m_listMainPanelParaMux = listPanelZonePara;
		}
	}
	@Override
	public int getCount()
	{
		return m_listMainPanelParaMux.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Unlike the other positional getters here, this returns the entry itself.
		return m_listMainPanelParaMux.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = m_inflater.inflate(R.layout.item_ma_sub_device, null);
		TextView tvNum = (TextView)view.findViewById(R.id.tv_num);
		TextView tvName = (TextView)view.findViewById(R.id.tv_name);
		TextView tvCode = (TextView)view.findViewById(R.id.tv_code);
		
		// The empty-string concatenation turns the number into text; an int passed straight to
		// setText would be read as a resource id.
		tvNum.setText(""+(m_listMainPanelParaMux.get(position).getZoneNum()));
		int devType = m_listMainPanelParaMux.get(position).getDevType();
		// 1: zone, 2: remote, 3: switch
		if(devType==1)
		{
			tvName.setText(m_listMainPanelParaMux.get(position).getZoneName());
			tvCode.setText(m_listMainPanelParaMux.get(position).getZoneID());
		}
		else if(devType==2)
		{
			tvName.setText(m_listMainPanelParaMux.get(position).getRemoteName());
			tvCode.setText(m_listMainPanelParaMux.get(position).getRemoteID());
		}
		else if(devType==3)
		{
			tvName.setText(m_listMainPanelParaMux.get(position).getSwitchName());
			tvCode.setText(m_listMainPanelParaMux.get(position).getSwitchID());
		}

		return view;
	}

}
