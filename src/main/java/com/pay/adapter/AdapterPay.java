/*
 * Shows pay types grouped by device type, where each row is a group title plus a three-column grid
 * of that group's PayInfo entries. The constructor flattens the LinkedHashMap into parallel lists
 * of titles and maps in insertion order. Every row hands the whole map list to a new AdaptPayType
 * along with its own index. Grid taps arrive as an index across all groups and are passed on to
 * the callback set here.
 */
package com.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pay.bean.PayInfo;
import com.pridania.R;
import com.view.ExpandableGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdapterPay extends BaseAdapter {
	private Context m_Context;
	private LinkedHashMap<String, Map<Integer, PayInfo>> m_MapDevType;
	private List m_listType;
	private List m_listName;
	private AdaptPayType adaptPayType;
	private MyAdapterCallback callback;

	public AdapterPay(Context context,
			LinkedHashMap<String, Map<Integer, PayInfo>> MapDevType) {
		super();
		m_Context = context;
		m_MapDevType = MapDevType;
		// getCount reads the map's size while rows read these lists, so the map must not change
		// after construction.
		init();
	}

	@Override
	public int getCount() {
		return m_MapDevType.size();
	}

	private void init() {
		m_listType = new ArrayList<String>();
		m_listName = new ArrayList<Map<Integer, PayInfo>>();
		for (Map.Entry<String, Map<Integer, PayInfo>> entry : m_MapDevType
				.entrySet()) {
			m_listType.add(entry.getKey());
			m_listName.add(entry.getValue());
		}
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
		convertView = LayoutInflater.from(m_Context).inflate(
				R.layout.item_pay_type_add, null);
		ViewHolder holder = new ViewHolder();
		holder.tvType = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tvType.setText((String) m_listType.get(position));

		holder.gvIcon = (ExpandableGridView) convertView
				.findViewById(R.id.gv_type_name);
		holder.gvIcon.setNumColumns(3);
		// The whole list is passed rather than just this group, so AdaptPayType can add up the
		// sizes of earlier groups.
		adaptPayType = new AdaptPayType(m_Context, position, m_listName);
		adaptPayType.setCallback(new MyAdapterCallback() {
			@Override
			public void onItemClick(int position) {
				// This call has no null check, so setCallback must run before any grid cell is
				// tapped.
				callback.onItemClick(position);
			}
		});
		holder.gvIcon.setAdapter(adaptPayType);
		return convertView;
	}

	class ViewHolder {
		TextView tvType;
		ExpandableGridView gvIcon;
	}

	public void setCallback(MyAdapterCallback callback) {
		this.callback = callback;
	}

}
