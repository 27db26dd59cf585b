/*
 * Shows alarm records in a list, each with device id, aliases, alarm type, time and zone, and a
 * button that hands the record to an OnGotoListener. If the list is still empty when the view is
 * created, the first record is built from the host activity's Intent by PushUtil.getAlarmInfo.
 * setAlarmInfo replaces the whole list later and refreshes the adapter once it exists. A list set
 * before onCreateView is kept, because the Intent is read only when the list is empty.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridania.R;
import com.tech.struct.StructAlarmInfo;
import com.util.PushUtil;

import java.util.ArrayList;

/**
 * 告警信息 (旧告警弹出框 MaDeviceAlarmDialogActivity 的内容): 第一条告警取自宿主的 Intent
 */
public class MaAlarmVideoInfoFragment2 extends MaBaseFragment {
    /**
     * The adapter and setAlarmInfo share this list, which is only changed in place, so the
     * adapter's reference stays valid.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo = new ArrayList<>();
    /**
     * May be null, and then button taps do nothing.
     */
    private OnGotoListener m_onGotoListener;
    private BaseAdapter m_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm_video_info, container, false);
        if (m_listAlarmInfo.isEmpty() && getActivity() != null) {
            m_listAlarmInfo.add(PushUtil.getAlarmInfo(getActivity().getIntent()));
        }
        m_adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return m_listAlarmInfo.size();
            }

            @Override
            public Object getItem(int position) {
                return m_listAlarmInfo.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Row views are reused, so every text and visibility is set again on each call.
                if (view == null) {
                    view = View.inflate(getActivity(), R.layout.item_alarm_video_info2_new, null);
                }
                final StructAlarmInfo info = m_listAlarmInfo.get(position);
                ((TextView) view.findViewById(R.id.tv_title_item)).setText(getString(R.string.title_alarm_info) + (position + 1));
                view.findViewById(R.id.tv_title_item).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_dev_id)).setText(info.getAlarmDevId());
                ((TextView) view.findViewById(R.id.tv_alarm_dev_alias)).setText(info.getAlarmDevAlias());
                ((TextView) view.findViewById(R.id.tv_alarm_type)).setText(info.getAlarmCodeName());
                ((TextView) view.findViewById(R.id.tv_alarm_time)).setText(info.getAlarmTime());
                ((TextView) view.findViewById(R.id.tv_alarm_sub_dev_alias)).setText(info.getAlarmSubDevAlias());
                // The sub-device row is hidden when the alias is null or empty.
                view.findViewById(R.id.ll_sub_dev_alias).setVisibility(TextUtils.isEmpty(info.getAlarmSubDevAlias()) ? View.GONE : View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_alarm_zone_num)).setText(String.valueOf(info.getZoneNum()));
                // A zone number of -1 hides the zone row.
                view.findViewById(R.id.ll_alarm_zone_num).setVisibility(info.getZoneNum() == -1 ? View.GONE : View.VISIBLE);
                view.findViewById(R.id.btn_goto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the button is tapped, so one set after the
                        // rows are drawn still receives the taps.
                        if (m_onGotoListener != null) {
                            m_onGotoListener.onGoto(info);
                        }
                    }
                });
                return view;
            }
        };
        ((ListView) rootView.findViewById(R.id.lv_alarm_video_info)).setAdapter(m_adapter);
        return rootView;
    }

    /**
     * 设置告警信息 (整个列表)
     */
    public void setAlarmInfo(ArrayList<StructAlarmInfo> listAlarmInfo) {
        m_listAlarmInfo.clear();
        m_listAlarmInfo.addAll(listAlarmInfo);
        // The adapter exists only after onCreateView; before that the list is stored for the
        // adapter to use.
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }

    public void setOnGotoListener(OnGotoListener onGotoListener) {
        m_onGotoListener = onGotoListener;
    }

    /**
     * Receives the record of the row whose button was tapped.
     */
    public interface OnGotoListener {
        void onGoto(StructAlarmInfo structAlarmInfo);
    }
}
