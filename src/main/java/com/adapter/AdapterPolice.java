/*
 * Displays PoliceOrder records in item_maint_order rows. Each row shows an index number, the alarm
 * description with the alarm id, the creation time and a processing status, each in a color.
 * Unlike most adapters here, it reuses row views through a ViewHolder stored as the view's tag, so
 * every field has to be set again on each call. getItem returns the position, not the record.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.PoliceOrder;
import com.pridania.R;
import com.util.AlarmUtil;

import java.util.ArrayList;
import java.util.Objects;

public class AdapterPolice extends BaseAdapter {

    private Context m_context;
    private LayoutInflater m_inflater;
    private ArrayList<PoliceOrder> m_arrayList = null;

    public AdapterPolice(Context context, ArrayList<PoliceOrder> arrayList) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return m_arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"ViewHolder", "NewApi"})
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no view is passed in. A passed-in view is expected to carry
        // the holder set by setTag below, which holds as long as every recycled view comes from
        // this method.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = m_inflater.inflate(R.layout.item_maint_order, null);

            viewHolder.tvNumber = (TextView) view.findViewById(R.id.tv_index);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvNumber.setText(m_context.getString(R.string.all_pay_unpay_no) + m_arrayList.get(i).getIndex());
        // The CID code is turned into display text and followed by the alarm id in brackets, for
        // example the text followed by "(12)".
        viewHolder.tvName.setText(AlarmUtil.getAlarmString(m_arrayList.get(i).getPoliceCid()) + "("+m_arrayList.get(i).getAlarmId()+")");

        // Objects.equals accepts a null CID, which falls through to red. These three codes use the
        // disarm, stay and arm colors; every other code is shown in red.
        if (Objects.equals(m_arrayList.get(i).getPoliceCid(), "1401")) {
            viewHolder.tvName.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
        } else if (Objects.equals(m_arrayList.get(i).getPoliceCid(), "3441")) {
            viewHolder.tvName.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
        } else if (Objects.equals(m_arrayList.get(i).getPoliceCid(), "3401")) {
            viewHolder.tvName.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
        } else {
            viewHolder.tvName.setTextColor(m_context.getResources().getColor(R.color.red));
        }
        viewHolder.tvTime.setText(m_arrayList.get(i).getCreateTime());
        // Statuses 0 to 4 each set their own text and color, and 1 and 2 share a color. A status
        // outside 0 to 4 leaves tvStatus untouched, so a recycled view keeps the text and color of
        // the row that used it before.
        if (m_arrayList.get(i).getStatus() == 0) {
            viewHolder.tvStatus.setText(m_context.getString(R.string.device_type_no_deal));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
        } else if (m_arrayList.get(i).getStatus() == 1) {
            viewHolder.tvStatus.setText(m_context.getString(R.string.device_type_dealing));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
        } else if (m_arrayList.get(i).getStatus() == 2) {
            viewHolder.tvStatus.setText(m_context.getString(R.string.device_type_is_deal));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
        } else if (m_arrayList.get(i).getStatus() == 3) {
            viewHolder.tvStatus.setText(m_context.getString(R.string.device_type_deal_return));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.red));
        } else if (m_arrayList.get(i).getStatus() == 4) {
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_finished));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
        }
        return view;
    }

    /**
     * Its fields are looked up once, when the row is inflated, and reused through the view's tag.
     */
    class ViewHolder {
        TextView tvNumber;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;

    }
}
