/*
 * Lists package cards, one row per PayInfo. Each row shows the price to two decimals followed by
 * the all_pay_money string, plus a cycle label numbered from the row position. Every call inflates
 * a new item_pay_card row.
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

import java.util.Formatter;
import java.util.List;

public class AdapterCard extends BaseAdapter {
	private int m_s32Select = 0;
	private LayoutInflater m_inflater;
	private Context m_context;
	private List<PayInfo> m_list;

	public AdapterCard(Context context, List<PayInfo> list) {
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		m_list = list;
	}

	public void setSelect(int select) {
		m_s32Select = select;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView tvmoney;
		public TextView tvNum;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = m_inflater.inflate(R.layout.item_pay_card, null);
		ViewHolder holder = new ViewHolder();

		(holder).tvmoney = (TextView) convertView.findViewById(R.id.tv_money);
		(holder).tvNum = (TextView) convertView.findViewById(R.id.tv_num);
		// A Formatter created without a locale uses the default locale, so the decimal separator
		// follows the device; for example, 12.5 becomes "12.50" in English locales.
		String strPrice = new Formatter().format("%.2f",
				m_list.get(position).getPrice()).toString();
		// The label number is the position plus one, so the first row reads the
		// all_pay_card_package_cycle string followed by ":1".
		String unit = m_context.getString(R.string.all_pay_card_package_cycle)
				+ ":" + (position + 1);
		(holder).tvmoney.setText(strPrice
				+ m_context.getString(R.string.all_pay_money));
		(holder).tvNum.setText(unit);
		return convertView;
	}

}
