/*
 * Shows the device types of one category. The constructor's index picks an entry of the NewDevType
 * string array, and that entry is the key into the supplied map. That key's value is a map from
 * group name to a HashMap<Integer,DeviceType>. Each row shows a group name above a grid of that
 * group's types, and tapping a cell reports 0 or 1 to the registered MyAdapterCallback.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.DeviceType;
import com.pridania.R;
import com.util.IsTabletDeviceUtil;
import com.view.ExpandableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdapterDevTypeRight extends BaseAdapter
{
	private LayoutInflater m_inflater;
	private List m_listType;
	private List m_listName;
	private LinkedHashMap<String,Object> m_MapDevType;
	private int m_select;
	private String[] m_left;
	private int m_s32Position;
	private AdaptDevType adaptDevType;
	public AdapterDevTypeRight(Context context, LinkedHashMap<String,Object> map, int s32Select)
	{
		m_inflater = LayoutInflater.from(context);
		m_MapDevType = map;
		m_select = s32Select;
		m_left = context.getResources().getStringArray(R.array.NewDevType);
	}
	
	private void init()
	{
		m_listType = new ArrayList<String>();
		m_listName = new ArrayList<HashMap<String,DeviceType>>();
		// Rebuilt on every getView call, so the key and value lists follow the map's current
		// contents and iteration order; the category's value must be a Map.
		Map<String,Object> mapGroup = (Map<String,Object>)m_MapDevType.get(m_left[m_select]);
		Set<Entry<String, Object>> setGroup = mapGroup.entrySet();
		for(Iterator<Entry<String, Object>> it = setGroup.iterator(); it.hasNext();)
		{
			Entry<String, Object> entry = it.next();
			m_listType.add(entry.getKey());
			m_listName.add(entry.getValue());

		}

	}
	
	@Override
	public int getCount()
	{
		// Reads the same category map as init(), so the row count matches the number of groups
		// init() produces.
		Map map = (Map)m_MapDevType.get(m_left[m_select]);
		return map.size();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		init();
		// Must be set after init() and before constructing AdaptDevType, because that class's
		// field initializer reads m_listName at m_s32Position.
		m_s32Position = position;
		View view = m_inflater.inflate(R.layout.item_new_dev_type_add, null);
		ViewCache viewCache = new ViewCache();
		TextView tvDevType = (TextView)view.findViewById(R.id.tv_dev_name);
		tvDevType.setText((String)m_listType.get(position));
		viewCache.tvDevType = tvDevType;
		viewCache.gvDevIcon = (ExpandableGridView)view.findViewById(R.id.gv_type_name);
		// 4 grid columns on tablets, 3 otherwise.
		if(new IsTabletDeviceUtil().isTabletDevice()){
			viewCache.gvDevIcon.setNumColumns(4);
		}else{
			viewCache.gvDevIcon.setNumColumns(3);
		}
		adaptDevType = new AdaptDevType(m_s32Position);
		viewCache.gvDevIcon.setAdapter(adaptDevType);
		return view;
	}

	/**
	 * The grid click reads the callback when it happens, so the callback can be registered after
	 * the rows are built.
	 */
	public void setCallback(MyAdapterCallback callback)
	{
		this.callback = callback;
	}

	public interface MyAdapterCallback {//接口回调
		void onItemClick(int type);
	}

	private MyAdapterCallback callback;
	class AdaptDevType extends BaseAdapter {
		// Device types of the group this grid was created for
		private HashMap<Integer,DeviceType> m_hmDevType = (HashMap<Integer,DeviceType>)m_listName.get(m_s32Position);
		/**
		 * Set to 0 only for the grid in the first group row; every other grid keeps -1.
		 */
		private int m_Position = -1;

		public AdaptDevType(int nPostion){
			if(nPostion==0){
				m_Position=0;
			}
		}

		@Override
		public int getCount() {
			return m_hmDevType.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The cell position is used directly as the map key, so the group's keys must run from
			// 0 to size-1.
			DeviceType devType = m_hmDevType.get(position);
			View view = m_inflater.inflate(R.layout.item_new_dev_type, null);
			ImageView ivDevType = (ImageView)view.findViewById(R.id.iv_dev_type);
			TextView tvDevName = (TextView)view.findViewById(R.id.tv_dev_name);
			ivDevType.setImageResource(devType.getSrc());
			tvDevName.setText(devType.getDevTypeName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports 0 for any cell of the first group in category 1, or the first cell
					// of the first group in category 0; everything else reports 1. Example:
					// category 0, first group, third cell reports 1.
					if((m_select==1 && m_Position==0) || (m_select==0 && m_Position==0 && position==0)){
						onItemClick(0);
					}else{
						onItemClick(1);
					}

				}
			});
			return view;
		}

		/**
		 * Does nothing until setCallback has been called.
		 */
		private void onItemClick(int type) {
			if (callback != null) {
				callback.onItemClick(type);
			}
		}
	}

	class ViewCache
	{
		TextView tvDevType;
		ExpandableGridView gvDevIcon;
	}

}
