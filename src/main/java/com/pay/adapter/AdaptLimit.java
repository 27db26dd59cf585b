/*
 * Fills one list row for each PayInfo in the supplied list. Each row shows a user's id, name,
 * remaining SMS and phone counts, the SMS and phone limits with their used counts, and a time
 * window. Each getView inflates a fresh item_pay_limit row, fills it from the entry at that
 * position, and wires its settings icon to report the row position through the callback. The
 * record id and user type given at construction decide whether that icon shows. setCallback must
 * be called before any icon is tapped, because the click handler calls the callback directly.
 */
package com.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pay.bean.PayInfo;
import com.pridania.R;

import java.util.ArrayList;

public class AdaptLimit extends BaseAdapter {
	/**
	 * Receives the row position when a row's settings icon is tapped; it is set through
	 * setCallback.
	 */
	private MyAdapterCallback m_Callback;
	private Context m_context;
	/**
	 * A value of zero applies the user-type rule for showing the settings icon; any other value
	 * shows the icon on every row.
	 */
	private int m_recordId;
	private int m_s32UserType;
	/**
	 * The constructor stores the caller's list by reference, so changes to it appear after the
	 * list view next redraws; getCount and getView both index it.
	 */
	private ArrayList<PayInfo> m_arraylist;

	public AdaptLimit(Context context, int recordid, int userType,
			ArrayList<PayInfo> arraylist) {
		super();
		m_context = context;
		m_arraylist = arraylist;
		m_recordId = recordid;
		m_s32UserType = userType;

	}

	@Override
	public int getCount() {
		return m_arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return m_arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id moves to a different PayInfo if entries are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on each call instead of reusing convertView, so every row starts
		// from the layout's defaults before it is filled.
		convertView = View.inflate(m_context, R.layout.item_pay_limit, null);
		holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tvSms = (TextView) convertView.findViewById(R.id.tv_sms);
		holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
		holder.tvSmsMax = (TextView) convertView.findViewById(R.id.tv_sms_max);
		holder.tvSmsUsed = (TextView) convertView.findViewById(R.id.tv_sms_used);
		holder.tvSmsMaxDay = (TextView) convertView
				.findViewById(R.id.tv_sms_max_day);
		holder.tvSmsUsedDay = (TextView) convertView
				.findViewById(R.id.tv_sms_used_day);
		holder.tvTelMax = (TextView) convertView.findViewById(R.id.tv_tel_max);
		holder.tvTelUsed = (TextView) convertView.findViewById(R.id.tv_tel_used);
		holder.tvTelMaxDay = (TextView) convertView
				.findViewById(R.id.tv_tel_max_day);
		holder.tvTelUsedDay = (TextView) convertView
				.findViewById(R.id.tv_tel_used_day);
		holder.tvTimeLimit = (TextView) convertView
				.findViewById(R.id.tv_time_limit);
		holder.tvTimeStart = (TextView) convertView
				.findViewById(R.id.tv_time_start);
		holder.tvTimeEnd = (TextView) convertView.findViewById(R.id.tv_time_end);

		holder.ivIsSetting = (ImageView) convertView.findViewById(R.id.setting_pay_user_other);
		// With record id 0 the icon shows only for user type 5 or 9; for example, type 3 hides it
		// with GONE, so it takes no space.
		if (m_recordId == 0) {
			if ((m_s32UserType == 5) || (m_s32UserType == 9)) {
				holder.ivIsSetting.setVisibility(View.VISIBLE);
			} else {
				holder.ivIsSetting.setVisibility(View.GONE);
			}
		} else {
			holder.ivIsSetting.setVisibility(View.VISIBLE);
		}

		holder.ivIsSetting.setImageResource(R.drawable.tab_setting_dark);
		holder.ivIsSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final and captured per row, so each icon reports the row it was
				// built for.
				m_Callback.onItemClick(position);
			}
		});

		holder.tvId.setText(m_arraylist.get(position).getUserId());
		holder.tvName.setText(m_arraylist.get(position).getUserName());
		holder.tvSms.setText(String.valueOf(m_arraylist.get(position)
				.getRemaSmsNum()));
		holder.tvPhone.setText(String.valueOf(m_arraylist.get(position)
				.getRemaPhoneNum()));
		// 短信
		holder.tvSmsMax.setText((m_arraylist.get(position).getMaxSms() == 0) ? m_context
				.getString(R.string.all_pay_deduct_limit_not) : String
				.valueOf(m_arraylist.get(position).getMaxSms()));
		holder.tvSmsUsed.setText(String.valueOf(m_arraylist.get(position)
				.getCntSms()));
		// A daily maximum of 0 shows the all_pay_deduct_limit_not string instead of a number, so 0
		// gives that text while 30 gives "30"; the total maximum above and both phone limits below
		// follow the same rule.
		holder.tvSmsMaxDay.setText((m_arraylist.get(position).getDaySms() == 0) ? m_context
				.getString(R.string.all_pay_deduct_limit_not) : String
				.valueOf(m_arraylist.get(position).getDaySms()));
		holder.tvSmsUsedDay.setText(String.valueOf(m_arraylist.get(position)
				.getUseSms()));
		// 电话
		holder.tvTelMax.setText((m_arraylist.get(position).getMaxTel() == 0) ? m_context
				.getString(R.string.all_pay_deduct_limit_not) : String
				.valueOf(m_arraylist.get(position).getMaxTel()));
		holder.tvTelUsed.setText(String.valueOf(m_arraylist.get(position)
				.getCntTel()));
		holder.tvTelMaxDay.setText((m_arraylist.get(position).getDayTel() == 0) ? m_context
				.getString(R.string.all_pay_deduct_limit_not) : String
				.valueOf(m_arraylist.get(position).getDayTel()));
		holder.tvTelUsedDay.setText(String.valueOf(m_arraylist.get(position)
				.getUseTel()));
		// isUseTime picks one of two string resources; setText with an int here treats it as a
		// resource id, not as a number.
		holder.tvTimeLimit
				.setText((m_arraylist.get(position).isUseTime()) ? R.string.all_deduct_first_is
						: R.string.all_deduct_first_is_not);
		holder.tvTimeStart.setText(m_arraylist.get(position).getStartTime());
		holder.tvTimeEnd.setText(m_arraylist.get(position).getEndTime());

		return convertView;
	}

	/**
	 * Groups the views looked up for a single row; it is built fresh in each getView and is not
	 * attached to the row.
	 */
	class ViewHolder {
		TextView tvId;
		TextView tvName;
		TextView tvSms;
		TextView tvPhone;
		TextView tvSmsMax;
		TextView tvSmsUsed;
		TextView tvSmsMaxDay;
		TextView tvSmsUsedDay;
		TextView tvTelMax;
		TextView tvTelUsed;
		TextView tvTelMaxDay;
		TextView tvTelUsedDay;
		TextView tvTimeLimit;
		TextView tvTimeStart;
		TextView tvTimeEnd;
		ImageView ivIsSetting;
	}

	/**
	 * Must be set before any settings icon is tapped.
	 */
	public void setCallback(MyAdapterCallback callback) {
		this.m_Callback = callback;
	}
}
