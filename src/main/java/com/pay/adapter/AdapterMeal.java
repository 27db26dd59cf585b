/*
 * Lists meal packages, one row per PayInfo. Each row shows the price to two decimals followed by
 * the all_pay_money string, plus labelled phone and SMS counts. Each getView inflates a fresh
 * item_pay_meal row and fills it from the entry at that position.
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

public class AdapterMeal extends BaseAdapter {
	private int m_s32Select = 0;
	private LayoutInflater m_inflater;
	private Context m_context;
	private List<PayInfo> m_list;

	public AdapterMeal(Context context, List<PayInfo> list) {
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
		public TextView tvPhoneNum;
		public TextView tvSmsNum;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = m_inflater.inflate(R.layout.item_pay_meal, null);
		ViewHolder holder = new ViewHolder();

		(holder).tvmoney = (TextView) convertView.findViewById(R.id.tv_money);
		(holder).tvPhoneNum = (TextView) convertView
				.findViewById(R.id.tv_num_phone);
		(holder).tvSmsNum = (TextView) convertView
				.findViewById(R.id.tv_num_sms);
		// The price is formatted with the default locale, so 9.9 shows as "9.90" followed by the
		// currency string in English locales.
		String strPrice = new Formatter().format("%.2f",
				m_list.get(position).getPrice()).toString();
		// Each count is labelled as the resource string, a colon, then the number; for example,
		// the all_pay_sms_num string followed by ":50".
		String smsNum = m_context.getString(R.string.all_pay_sms_num) + ":"
				+ m_list.get(position).getSmsNum();
		String PhoneNum = m_context.getString(R.string.all_pay_phone_num) + ":"
				+ m_list.get(position).getPhoneNum();
		(holder).tvmoney.setText(strPrice
				+ m_context.getString(R.string.all_pay_money));
		(holder).tvPhoneNum.setText(PhoneNum);
		(holder).tvSmsNum.setText(smsNum);
		return convertView;
	}

}
