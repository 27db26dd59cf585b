/*
 * Shows completed orders, one row per PayInfo. Each row holds the time added, the user account in
 * parentheses, a type label chosen by reType, the price and a zero-padded order number. Every row
 * gets the same all_pay_over status text, and its delete and edit buttons are hidden. Each getView
 * inflates a fresh item_pay_order row.
 */
package com.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pay.bean.PayInfo;
import com.pridania.R;

import java.util.ArrayList;

public class AdapterHispayOrder extends BaseAdapter {
	private LayoutInflater m_inflater;
	private Context m_context;
	private ArrayList<PayInfo> m_arrayList;

	public AdapterHispayOrder(Context context, ArrayList<PayInfo> arrayList) {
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
		convertView = m_inflater.inflate(R.layout.item_pay_order, null);
		ViewHolder holder = new ViewHolder();
		holder.tvIsPay = (TextView) convertView.findViewById(R.id.tv_is_pay);
		// The status text is fixed and is not read from the PayInfo.
		holder.tvIsPay.setText(R.string.all_pay_over);
		holder.tvaddTime = (TextView) convertView
				.findViewById(R.id.tv_add_order_time);
		holder.tvTypeId = (TextView) convertView.findViewById(R.id.tv_type_id);
		holder.tvTypeName = (TextView) convertView
				.findViewById(R.id.tv_type_name);
		holder.tvorderPrice = (TextView) convertView
				.findViewById(R.id.tv_order_price);
		holder.tvorderIndex = (TextView) convertView
				.findViewById(R.id.tv_order_index);

		holder.btnDelOrder = (Button) convertView
				.findViewById(R.id.btn_del_order);
		holder.btnEdtOrder = (Button) convertView
				.findViewById(R.id.btn_edit_order);

		holder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
		// For account "abc" the label reads "( abc )".
		holder.tvTypeId.setText("( "
				+ m_arrayList.get(position).getUserAccount() + " )");
		// reType is compared as text, so only a value that prints as 0 picks
		// all_pay_user_operator, and every other value picks all_pay_device.
		if ("0"
				.equals(String.valueOf(m_arrayList.get(position).getReType()))) {
			holder.tvTypeName
					.setText(R.string.all_pay_user_operator);
		} else {
			holder.tvTypeName.setText(R.string.all_pay_device);
		}

		// The price is shown through String.valueOf, without the two-decimal formatting or
		// currency string used by the other adapters.
		holder.tvorderPrice.setText(String.valueOf(m_arrayList.get(position)
				.getPrice()));

		holder.tvorderIndex.setText(m_context
				.getString(R.string.all_pay_unpay_no)
				+ String.format("%08d",
						Integer.parseInt(m_arrayList.get(position)
								.getOrderIndex())));
		// Both buttons are hidden on every row, so no delete or edit action can be reached from a
		// row.
		holder.btnDelOrder.setVisibility(View.GONE);
		holder.btnEdtOrder.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tvaddTime;
		TextView tvTypeId;
		TextView tvTypeName;
		TextView tvorderPrice;
		TextView tvorderIndex;
		TextView tvIsPay;
		Button btnDelOrder;
		Button btnEdtOrder;
	}
}
