/*
 * Feeds a grid of settings entries whose titles come from the GvSettingTitles string array and
 * whose icons are drawables looked up by position. The constructor loads the titles and builds the
 * icon map before any cell is drawn. getView then inflates a fresh item_common_v cell on each call
 * and sets the icon and title for that position. getItem and getItemId return the position itself.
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

public class AdapterSettingGridView extends BaseAdapter {

	private LayoutInflater m_inflater;
	private Context m_context;

	private String[] m_arraySetting;

	/**
	 * Keys 0 to 11 cover twelve icons. getCount follows the title array, and getView unboxes the
	 * map entry for each position, so the array must not hold more than twelve titles.
	 */
	private Map<Integer, Integer> m_mapIcon;


	public AdapterSettingGridView(Context context) {
		m_context=context;
		m_inflater = LayoutInflater.from(context);
		m_arraySetting = m_context.getResources().getStringArray(R.array.GvSettingTitles);
		initIcon();
	}

	private void initIcon() {
		m_mapIcon=new HashMap<Integer, Integer>();
		m_mapIcon.put(0, R.drawable.setting_center);
		m_mapIcon.put(1, R.drawable.setting_network);
		m_mapIcon.put(2, R.drawable.setting_system);
		m_mapIcon.put(3, R.drawable.setting_phone);
		m_mapIcon.put(4, R.drawable.setting_wireless);
		m_mapIcon.put(5, R.drawable.setting_zone);
		m_mapIcon.put(6, R.drawable.setting_rfid);
		m_mapIcon.put(7, R.drawable.setting_alarm);
		m_mapIcon.put(8, R.drawable.setting_gprs);
		m_mapIcon.put(9, R.drawable.setting_protection);
		m_mapIcon.put(10, R.drawable.setting_email);
		m_mapIcon.put(11, R.drawable.setting_time);
	}

	@Override
	public int getCount() {
		return m_arraySetting.length;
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
	public View getView(int position, View viewConvert, ViewGroup parent) {
		viewConvert = m_inflater.inflate(R.layout.item_common_v, null);

		ImageView ivIcon = (ImageView) viewConvert.findViewById(R.id.iv_icon);
		ivIcon.setImageResource(m_mapIcon.get(position));
		
		TextView tvName = (TextView) viewConvert.findViewById(R.id.tv_name);
		tvName.setText(m_arraySetting[position]);
		
		return viewConvert;
	}
}
