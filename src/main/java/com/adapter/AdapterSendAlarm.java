/*
 * Supplies the rows of a send-alarm command list: each row's label comes from the SendSms string
 * array and its icon from a selector keyed by the same position. Every getView call inflates a new
 * item_common_v row and fills its icon and name, while getItem and getItemId both return the
 * position itself.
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

import java.util.HashMap;
import java.util.Map;

public class AdapterSendAlarm extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	private String[] m_arraySendAlarm;
	/**
	 * Positions 0 to 5 map to selector resources, and getView unboxes the entry for each position,
	 * so the string array must have no more than six entries.
	 */
	public Map<Integer, Integer> m_mapIcon;

	public AdapterSendAlarm(Context context) {
		m_Context=context;
		m_inflater=LayoutInflater.from(m_Context);
		m_arraySendAlarm=m_Context.getResources().getStringArray(R.array.SendSms);
		initIcon();
	}

	private void initIcon() {
		m_mapIcon=new HashMap<Integer, Integer>();
		m_mapIcon.put(0, R.xml.send_leave_defense_selector);
		m_mapIcon.put(1, R.xml.send_exit_defense_selector);
		m_mapIcon.put(2, R.xml.send_stay_defense_selector);
		m_mapIcon.put(3, R.xml.send_get_info_selector);
		m_mapIcon.put(4, R.xml.send_cancel_alarm_selector);
		m_mapIcon.put(5, R.xml.send_setting_info_selector);
	}

	@Override
	public int getCount() {
		return m_arraySendAlarm.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=m_inflater.inflate(R.layout.item_common_v, null);
	
		ImageView imageIcon=(ImageView) convertView.findViewById(R.id.iv_icon);
		imageIcon.setImageResource(m_mapIcon.get(position));
			
		TextView textName=(TextView) convertView.findViewById(R.id.tv_name);
		textName.setText(m_arraySendAlarm[position]);
		return convertView;
	}
}
