/*
 * Shows one group of pay types as a grid. The group is the map at the given index in a shared list
 * of maps, and each cell shows a PayInfo's icon and type name. A tap turns the cell's position
 * within the group into an index across all groups and passes it to the callback, if one is set.
 */
package com.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pay.bean.PayInfo;
import com.pridania.R;

import java.util.List;
import java.util.Map;

public class AdaptPayType extends BaseAdapter {
	private LayoutInflater m_inflater;
	private int m_Position;
	private List m_listName;
	private MyAdapterCallback callback;

	public AdaptPayType(Context context, int position, List list) {
		super();
		m_Position = position;
		m_listName = list;
		m_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is the size of this group's map.
		return ((Map) m_listName.get(m_Position)).size();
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
		// The row position is boxed to an Integer key, so a row finds its entry only when the
		// group's map is keyed 0 to size-1.
		final PayInfo payinfo = (PayInfo) ((Map) m_listName.get(m_Position))
				.get(position);

		convertView = m_inflater.inflate(R.layout.item_pay_type, null);
		ImageView ivType = (ImageView) convertView.findViewById(R.id.iv_type);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);

		ivType.setImageResource(payinfo.getSrc());
		tvName.setText(payinfo.getTypeName());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Overall index: sizes of all preceding groups plus the position in this group
				int[] namesize = new int[1];
				int[] iposition = new int[1];
				iposition[0] = m_Position;
				// Example: with earlier groups of sizes 4 and 2 and m_Position 2, the loop adds 2
				// then 4, so tapping position 1 reports 7.
				while ((iposition[0] - 1) >= 0) {
					namesize[0] = namesize[0]
							+ ((Map) m_listName.get(iposition[0] - 1)).size();
					iposition[0] -= 1;
				}
				namesize[0] += position;
				onItemClick(namesize[0]);
			}
		});
		return convertView;
	}

	private void onItemClick(int position) {
		// A tap before setCallback has been called is dropped.
		if (this.callback != null) {
			this.callback.onItemClick(position);
		}
	}

	public void setCallback(MyAdapterCallback callback) {
		this.callback = callback;
	}

}
