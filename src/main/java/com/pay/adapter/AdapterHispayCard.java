/*
 * Shows card payment history, one row per PayInfo. Each row holds the time added, a status taken
 * from the CardArrearsStatus string array, the cycle count, the total cost, the device id and a
 * zero-padded order number. Each getView inflates a new item_pay_card row and loads the status
 * array from resources again.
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

import java.util.ArrayList;

public class AdapterHispayCard extends BaseAdapter {
	private LayoutInflater m_inflater;
	private Context m_context;
	private ArrayList<PayInfo> m_arrayList;

	public AdapterHispayCard(Context context, ArrayList<PayInfo> arrayList) {
		m_arrayList = arrayList;
		m_context = context;
		m_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return m_arrayList.size();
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
		String[] CardArrearsStatus = m_context.getResources().getStringArray(
				R.array.CardArrearsStatus);
		convertView = m_inflater.inflate(R.layout.item_pay_card, null);
		ViewHolder holder = new ViewHolder();
		holder.tvSatus = (TextView) convertView.findViewById(R.id.tv_status);
		holder.tvaddTime = (TextView) convertView
				.findViewById(R.id.tv_add_order_time);
		holder.tvDid = (TextView) convertView.findViewById(R.id.tv_did);
		holder.tvCycle = (TextView) convertView.findViewById(R.id.tv_cycle);
		holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		holder.tvorderIndex = (TextView) convertView
				.findViewById(R.id.tv_order_index);
		holder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
		// reType is used as a 1-based index: 1 selects the first array entry, while 0 or a value
		// past the array length throws ArrayIndexOutOfBoundsException.
		holder.tvSatus.setText(CardArrearsStatus[m_arrayList.get(position)
				.getReType() - 1]);
		holder.tvCycle.setText(m_arrayList.get(position).getCycle()
				+ m_context.getString(R.string.all_pay_card_package_cycles));
		// The cost is coin / 100 multiplied by cycle, with the division done in floating
		// point.
		String cost = String.format(
				"%.2f",
				m_arrayList.get(position).getCoin() / 100f
						* m_arrayList.get(position).getCycle());
		// For coin 1250 and cycle 3 the cost is 12.5 times 3, shown as "37.50" after the
		// all_pay_money string.
		holder.tvPrice.setText(m_context.getString(R.string.all_pay_money)
				+ cost);
		holder.tvDid.setText(m_arrayList.get(position).getDevId());
		// The order index string must parse as an int; "42" becomes "00000042", while a
		// non-numeric value throws NumberFormatException.
		holder.tvorderIndex.setText(m_context
				.getString(R.string.all_pay_unpay_no)
				+ String.format("%08d",
						Integer.parseInt(m_arrayList.get(position)
								.getOrderIndex())));
		return convertView;
	}

	class ViewHolder {
		TextView tvDid;
		TextView tvCycle;
		TextView tvPrice;
		TextView tvSatus;
		TextView tvaddTime;
		TextView tvorderIndex;
	}
}
