/*
 * Feeds a list of PayInfo packages into an Android list or grid view. Each row inflates
 * item_pay_card and shows the package price to two decimals followed by the currency string, plus
 * a cycle label numbered from the row position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.PayInfo;
import com.pridania.R;

import java.util.Formatter;
import java.util.List;

//绑定到各个控件的适配器
public class AdapterCard	extends BaseAdapter {
	
	private LayoutInflater m_inflater;
	private Context m_context;
	
	//套餐列表
	private List<PayInfo> m_list;
	private int m_s32Select = 0;

	/**
	 * Keeps the given list by reference, so getCount and getView see whatever it holds when the
	 * view asks.
	 */
	public AdapterCard(Context context, List<PayInfo> list){
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		m_list = list;
	}
	
	public void setSelect(int s32Select){
		m_s32Select = s32Select;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	/**
	 * Returns the position, not the PayInfo, so callers look the package up by position
	 * themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = m_inflater.inflate(R.layout.item_pay_card, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tvmoney = (TextView) convertView.findViewById(R.id.tv_money);
		viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
		
		// With price 12.5 this yields 12.50, and Formatter uses the default locale's decimal mark.
		String price = new Formatter().format( "%.2f", (m_list.get(position).getPrice())).toString(); 
		// The cycle number is the 1-based row position, not a PayInfo field, so row 0 reads
		// label:1.
		String num = m_context.getString(R.string.all_pay_card_package_cycle)+":"+(position+1);
		
		viewHolder.tvmoney.setText(price+m_context.getString(R.string.all_pay_money));
		viewHolder.tvNum.setText(num);

		return convertView;
	}
	
	public class ViewHolder {
		public TextView tvmoney,tvNum;
	}
}
