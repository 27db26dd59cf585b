/*
 * Feeds a list of PayInfo packages into an Android list or grid view, with one item_pay_meal row
 * per entry. Each row shows the price to two decimals plus the currency string, and the entry's
 * phone and SMS counts after their labels, all read straight from the list at draw time.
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
public class AdapterMeal	extends BaseAdapter {
	
	private LayoutInflater m_inflater;
	private Context m_context;
	
	//套餐列表
	private List<PayInfo> m_list;
	private int m_s32Select = 0;

	/**
	 * Holds the list by reference, and getCount and getView read it on each call.
	 */
	public AdapterMeal(Context context, List<PayInfo> list){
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

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PayInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = m_inflater.inflate(R.layout.item_pay_meal, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tvmoney = (TextView) convertView.findViewById(R.id.tv_money);
		viewHolder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_num_phone);
		viewHolder.tvSmsNum = (TextView) convertView.findViewById(R.id.tv_num_sms);
		
		// For price 30 this gives 30.00, using the default locale's decimal mark.
		String price = new Formatter().format( "%.2f", (m_list.get(position).getPrice())).toString(); 
		// Counts come from getSmsNum and getPhoneNum, so smsNum 100 shows as label:100.
		String snum = m_context.getString(R.string.all_pay_sms_num)+":"+m_list.get(position).getSmsNum();
		String pnum = m_context.getString(R.string.all_pay_phone_num)+":"+m_list.get(position).getPhoneNum();
		
		viewHolder.tvmoney.setText(price+m_context.getString(R.string.all_pay_money));
		viewHolder.tvPhoneNum.setText(pnum);
		viewHolder.tvSmsNum.setText(snum);

		return convertView;
	}
	
	public class ViewHolder {
		public TextView tvmoney,tvPhoneNum,tvSmsNum;
	}
}
