/*
 * Shows coin transaction history, one row per PayInfo. Each row holds an event label from the
 * CoinCheckType string array, the time added, the amount used, the remaining balance and a
 * zero-padded order number. Stored coin values are in hundredths and are divided by 100 for
 * display. Each getView inflates a fresh item_pay_coin row.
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
import java.util.Formatter;

public class AdapterHispayCoin extends BaseAdapter {
	private LayoutInflater m_inflater;
	private Context m_context;
	private ArrayList<PayInfo> m_arrayList;

	public AdapterHispayCoin(Context context, ArrayList<PayInfo> arrayList) {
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
		convertView = m_inflater.inflate(R.layout.item_pay_coin, null);
		String[] coinCheckType = m_context.getResources().getStringArray(R.array.CoinCheckType);
		ViewHolder holder = new ViewHolder();
		holder.tvevent = (TextView) convertView.findViewById(R.id.tv_event);
		holder.tvaddTime = (TextView) convertView
				.findViewById(R.id.tv_add_order_time);
		holder.tvPayCoin = (TextView) convertView
				.findViewById(R.id.tv_pay_coin);
		holder.tvRemainPrice = (TextView) convertView
				.findViewById(R.id.tv_remain_price);
		holder.tvorderIndex = (TextView) convertView
				.findViewById(R.id.tv_order_index);
		// The event value indexes the array directly from 0, unlike reType in the card history,
		// which is shifted by one; a value outside the array throws.
		final int event=m_arrayList.get(position).getEvent();
		holder.tvevent.setText(coinCheckType[event]);
		
		holder.tvaddTime.setText(m_arrayList.get(position).getAddtime());

		
		// Dividing by 100.0 gives a double, so 1999 is shown as "19.99"; the Formatter uses the
		// default locale for the separator.
		String strCoinRemain = new Formatter().format("%.2f",
				m_arrayList.get(position).getCoinRemain() / 100.0)
				.toString();
		String strCoinUsed = new Formatter().format("%.2f",
				m_arrayList.get(position).getCoinUsed() / 100.0)
				.toString();
		holder.tvRemainPrice.setText(m_context
				.getString(R.string.all_pay_money) + strCoinRemain);
		holder.tvPayCoin.setText(m_context.getString(R.string.all_pay_money)
				+ strCoinUsed);

		// Uses the same padding as the card history: "7" becomes "00000007", and a non-numeric
		// index throws NumberFormatException.
		holder.tvorderIndex.setText(m_context
				.getString(R.string.all_pay_unpay_no)
				+ String.format("%08d",
						Integer.parseInt(m_arrayList.get(position)
								.getOrderIndex())));
		return convertView;
	}

	class ViewHolder {
		TextView tvevent;
		TextView tvaddTime;
		TextView tvPayCoin;
		TextView tvRemainPrice;
		TextView tvorderIndex;
	}
}
