/*
 * Shows one row per PayInfo deduction entry with its remaining SMS and phone counts, totals and
 * daily limits with usage, time window and priority flag. Each row also has a settings icon whose
 * visibility depends on the record id and user type given at construction. Tapping the icon hands
 * the row position to the MyAdapterCallback set through setCallback, so the owner decides what
 * happens next. Rows are rebuilt from item_pay_ded on each getView call.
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

import java.util.ArrayList;

/*
 * 充值信息设置的适配器，以及信息显示
 */
public class AdaptDed extends BaseAdapter{

    /**
     * Held by reference to the caller's list; getCount and getView read it live, so the caller's
     * changes show after notifyDataSetChanged().
     */
    private ArrayList<PayInfo> m_arrarylist;
    private Context m_context;
    /**
     * Read only when an icon is clicked, so setCallback may come after construction but must come
     * before the first tap.
     */
    private MyAdapterCallback m_Callback;
    private LayoutInflater m_inflater;
    /**
     * Together with m_s32UserType, this selects when the settings icon is shown.
     */
    private int m_recordId;
    private int m_s32UserType;//用户类型
    public AdaptDed(Context context, int recordId, int s32UserType, ArrayList<PayInfo> arrayListID){
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        this.m_arrarylist = arrayListID;
        m_recordId = recordId;
        m_s32UserType = s32UserType;
    }
    @Override
    public int getCount() {
        return m_arrarylist.size();
    }

    @Override
    public Object getItem(int i) {
        return m_arrarylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Inflates a new row on every call instead of reusing convertView, so the ViewHolder is
        // only a local grouping of views.
        convertView = View.inflate(m_context,R.layout.item_pay_ded,null);
        holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tvSms = (TextView) convertView.findViewById(R.id.tv_sms);
        holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
        holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_pay_user_name);
        holder.tvSmsMax = (TextView) convertView.findViewById(R.id.tv_sms_max);
        holder.tvSmsUsed = (TextView) convertView.findViewById(R.id.tv_sms_used);
        holder.tvSmsMaxDay = (TextView) convertView.findViewById(R.id.tv_sms_max_day);
        holder.tvSmsUsedDay = (TextView) convertView.findViewById(R.id.tv_sms_used_day);
        holder.tvTelMax = (TextView) convertView.findViewById(R.id.tv_tel_max);
        holder.tvTelUsed = (TextView) convertView.findViewById(R.id.tv_tel_used);
        holder.tvTelMaxDay = (TextView) convertView.findViewById(R.id.tv_tel_max_day);
        holder.tvTelUsedDay = (TextView) convertView.findViewById(R.id.tv_tel_used_day);
        holder.tvTimeLimit= (TextView) convertView.findViewById(R.id.tv_time_limit);
        holder.tvTimeStart= (TextView) convertView.findViewById(R.id.tv_time_start);
        holder.tvTimeEnd= (TextView) convertView.findViewById(R.id.tv_time_end);
        holder.tvFirst = (TextView) convertView.findViewById(R.id.tv_first);
        holder.ivIsSetting = (ImageView) convertView.findViewById(R.id.setting_pay_user_other);
        // Icon rule: with recordId 1 only user types 5 and 9 see it; with any other recordId every
        // type except 9 sees it. For example, type 9 shows it for recordId 1 but hides it for
        // recordId 2, and type 3 is the reverse.
        if(m_recordId == 1){
            if(m_s32UserType == 5 || m_s32UserType == 9){
                holder.ivIsSetting.setVisibility(View.VISIBLE);
            }else{
                holder.ivIsSetting.setVisibility(View.GONE);
            }
        }else{
            if (m_s32UserType == 9) {
                //隐藏设置项
                holder.ivIsSetting.setVisibility(View.GONE);
            } else {
                holder.ivIsSetting.setVisibility(View.VISIBLE);
            }
        }
        holder.ivIsSetting.setImageResource(R.drawable.tab_setting_dark);
        // The listener is attached even when the icon is GONE, but a GONE view receives no taps.
        holder.ivIsSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final, so the listener reports the row it was bound for.
                m_Callback.onItemClick(position);
            }
        });
        holder.tvId.setText(m_arrarylist.get(position).getUserAccount());
        holder.tvName.setText(m_arrarylist.get(position).getUserName());
        holder.tvSms.setText(String.valueOf(m_arrarylist.get(position).getRemaSmsNum()));
        holder.tvPhone.setText(String.valueOf(m_arrarylist.get(position).getRemaPhoneNum()));
        String userName;
        // A null or empty other id shows the all_pay_deduct_user_oneself string; any other value
        // is shown as given.
        if(m_arrarylist.get(position).getOtherId() == null || m_arrarylist.get(position).getOtherId().isEmpty()){
            userName = m_context.getString(R.string.all_pay_deduct_user_oneself);
        }else{
            userName = m_arrarylist.get(position).getOtherId();
        }
        holder.tvUserName.setText(userName);
        // Each of the four limits (total SMS, daily SMS, total calls, daily calls) shows
        // all_pay_deduct_limit_not instead of a number when it is 0. For example, maxSms 0 shows
        // that text while maxSms 30 shows 30. The used counts are always shown as numbers.
        String strMax = m_arrarylist.get(position).getMaxSms() == 0?m_context.getString(R.string.all_pay_deduct_limit_not):String.valueOf(m_arrarylist.get(position).getMaxSms());
        holder.tvSmsMax.setText(strMax);
        holder.tvSmsUsed.setText(String.valueOf(m_arrarylist.get(position).getCntSms()));
        String strMaxDay = m_arrarylist.get(position).getDaySms() == 0 ? m_context.getString(R.string.all_pay_deduct_limit_not):String.valueOf(m_arrarylist.get(position).getDaySms());
        holder.tvSmsMaxDay.setText(strMaxDay);
        holder.tvSmsUsedDay.setText(String.valueOf(m_arrarylist.get(position).getUseSms()));
        String strTelMax = m_arrarylist.get(position).getMaxTel() == 0 ? m_context.getString(R.string.all_pay_deduct_limit_not):String.valueOf(m_arrarylist.get(position).getMaxTel());
        holder.tvTelMax.setText(strTelMax);
        holder.tvTelUsed.setText(String.valueOf(m_arrarylist.get(position).getCntTel()));
        String strTelDay = m_arrarylist.get(position).getDayTel() == 0 ?m_context.getString(R.string.all_pay_deduct_limit_not):String.valueOf(m_arrarylist.get(position).getDayTel());
        holder.tvTelMaxDay.setText(strTelDay);
        holder.tvTelUsedDay.setText(String.valueOf(m_arrarylist.get(position).getUseTel()));
        // The time-limit flag reuses the all_deduct_first_is and all_deduct_first_is_not strings
        // for its yes/no text.
        String strUseTime = m_arrarylist.get(position).isUseTime() ? m_context.getString(R.string.all_deduct_first_is) : m_context.getString(R.string.all_deduct_first_is_not);
        holder.tvTimeLimit.setText(strUseTime);
        // Start and end times are shown as given, whether or not the time limit is on.
        holder.tvTimeStart.setText(m_arrarylist.get(position).getStartTime());
        holder.tvTimeEnd.setText(m_arrarylist.get(position).getEndTime());
        // The negation keeps the same mapping as strUseTime: true shows "is", false shows "is not".
        String strFirst = !m_arrarylist.get(position).isOtherPrioriy() ? m_context.getString(R.string.all_deduct_first_is_not): m_context.getString(R.string.all_deduct_first_is);
        holder.tvFirst.setText(strFirst);
        return convertView;
    }
    /**
     * Can be replaced at any time; the next tap uses the newest callback.
     */
    public void setCallback(MyAdapterCallback callback) {
        m_Callback = callback;
    }
    /**
     * Filled once per getView call and discarded when the call returns.
     */
    class ViewHolder{
        TextView tvId;
        TextView tvName;
        TextView tvSms;
        TextView tvPhone;
        TextView tvUserName;//设置用户名字
        TextView tvSmsMax;//最大短信数量
        TextView tvSmsUsed;//已使用短信数量
        TextView tvSmsMaxDay;//每日最大短信使用数量
        TextView tvSmsUsedDay;//每日已使用的短信数量
        ImageView ivIsSetting;
        TextView tvTelMax;//最大电话数量
        TextView tvTelUsed;//已使用电话数量
        TextView tvTelMaxDay;//每日最大电话数量
        TextView tvTelUsedDay;//每日已使用电话数量
        TextView tvTimeLimit;//是否限制时间
        TextView tvTimeStart;//使用时间开始时间
        TextView tvTimeEnd;//使用时间结束时间
        TextView tvFirst;

    }

}
