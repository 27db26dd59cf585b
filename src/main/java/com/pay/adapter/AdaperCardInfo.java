/*
 * Lists card records in a ListView: each row is inflated from item_pay_card_info, and its five
 * text fields are filled from the CardInfo at that position.
 */
package com.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pay.bean.CardInfo;
import com.pridania.R;

import java.util.List;

/**
 * 充值卡详细信息的适配器
 */
public class AdaperCardInfo extends BaseAdapter{
    private LayoutInflater m_inflater;
    private Context m_context;
    private List<CardInfo> m_list;

    public AdaperCardInfo(Context context, List<CardInfo> list) {
        this.m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        this.m_list = list;
    }

    @Override
    public int getCount() {
        // The row count follows the list reference passed in, so later changes to that list show
        // after notifyDataSetChanged().
        return m_list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the CardInfo stored there.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed view is replaced, so the ViewHolder
        // lives only for this call.
        view = m_inflater.inflate(R.layout.item_pay_card_info, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvId = (TextView) view.findViewById(R.id.tv_id);
        viewHolder.tvCard = (TextView) view.findViewById(R.id.tv_card);
        viewHolder.tvOper = (TextView) view.findViewById(R.id.tv_oper);
        viewHolder.tvActivate = (TextView) view.findViewById(R.id.tv_activate);
        viewHolder.tvExpire = (TextView) view.findViewById(R.id.tv_expire);
        viewHolder.tvId.setText(m_list.get(i).getUserId());
        viewHolder.tvCard.setText(m_list.get(i).getIccid());
        viewHolder.tvOper.setText(m_list.get(i).getOperatorTab());
        viewHolder.tvActivate.setText(m_list.get(i).getActivateTime());
        viewHolder.tvExpire.setText(m_list.get(i).getExpireTime());
        return view;
    }

    /**
     * Groups the row's text views while the row is filled; it is not attached to the view as a
     * tag.
     */
    private class ViewHolder {
        public TextView tvId;
        public TextView tvCard;
        public TextView tvOper;
        public TextView tvActivate;
        public TextView tvExpire;
    }
}
