/*
 * Builds a department editor view with one or two sections. The first lists the days of the week
 * with the access-device name chosen for each, and the second, when present, lists the days with
 * the shift-device name. m_list holds per-day lists of device numbers, index 0 for access and
 * index 1 for shift, and getView looks each number up in the StructDevice lists passed to the
 * constructor. Tapping a day reports its flat index to the listener set through
 * setCallBackListener.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDevice;

import java.util.ArrayList;
import java.util.List;

public class AdaptDepartPost extends BaseAdapter {
    private Context m_context;
    /**
     * Raw list whose elements are ArrayList<Integer> lists of device numbers indexed by day. Its
     * size is also the row count.
     */
    private List m_list;
    private ArrayList<StructDevice> m_ListAccess;
    private ArrayList<StructDevice> m_ListShift;
    private CallBackListener m_callBackListener;
    private int m_position;
    public AdaptDepartPost(Context context, List list,ArrayList<StructDevice> ListAccess,ArrayList<StructDevice> ListShift){
     m_context = context;
     m_list = list;
     m_ListAccess = ListAccess;
     m_ListShift = ListShift;
    }

    /**
     * Used when there is no shift section. m_ListShift stays null, so m_list should then hold one
     * element to keep getView out of the shift branch.
     */
    public AdaptDepartPost(Context context, List list,ArrayList<StructDevice> ListAccess){
        m_context = context;
        m_list = list;
        m_ListAccess = ListAccess;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrayList<Integer> ListAccess = new ArrayList<>();
        ArrayList<Integer> ListShift = new ArrayList<>();
        // Two elements means both access and shift numbers are present. Otherwise only the access
        // list is read.
        if(m_list.size()==2){
            ListAccess = (ArrayList<Integer>)m_list.get(0);
            ListShift = (ArrayList<Integer>)m_list.get(1);
        }else {
            ListAccess = (ArrayList<Integer>)m_list.get(0);
        }
        // The per-day lists are indexed by the same positions as this weekday array, so each needs
        // at least as many entries.
        String[] arrayWeeks = m_context.getResources().getStringArray(R.array.Weekdays);
        View v = View.inflate(m_context, R.layout.item_depart_edit,null);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        LinearLayout ly = v.findViewById(R.id.ly_access_depart);
        // Position 0 renders the access section, and any other position renders the shift section.
        if(position==0){
            tvTitle.setText(R.string.setting_depart_limit);
            for (int i=0;i<arrayWeeks.length;i++){
                View v2 = View.inflate(m_context, R.layout.item_simple_text_full_display,null);
                TextView tvTitle2 = v2.findViewById(R.id.tv_title);
                TextView tvContent2 = v2.findViewById(R.id.tv_content);
                tvContent2.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                View view2 = v2.findViewById(R.id.view);
                // The separator is made visible on every day row except the last.
                if(i!=arrayWeeks.length-1){
                    view2.setVisibility(View.VISIBLE);
                }
                tvTitle2.setText(arrayWeeks[i]);
                ly.addView(v2);
                // Copied into an effectively final local so the click handler keeps its own day
                // index.
                int tag = i;
                v2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_position = tag;
                        if(m_callBackListener!=null){
                            m_callBackListener.onVideoCallBack(0,m_position,"");
                        }
                    }
                });
                m_position = i;
                // Scans all access devices, and when several share the number the last match wins.
                // A stored -1 overrides any match with the unscheduled text. Because the -1 check
                // sits inside this loop, an empty device list leaves the content blank.
                for (int j=0;j<m_ListAccess.size();j++){
                    if(m_ListAccess.get(j).getDevNo()==ListAccess.get(i)){
                        tvContent2.setText(m_ListAccess.get(j).getName());
                    }
                    if(ListAccess.get(i)==-1){
                        tvContent2.setText(R.string.setting_depart_not_schedu);
                    }
                }

            }
        }else {
            tvTitle.setText(R.string.setting_depart_schedu);
            for (int z=0;z<arrayWeeks.length;z++){
                View v3 = View.inflate(m_context, R.layout.item_simple_text_full_display,null);
                TextView tvTitle2 = v3.findViewById(R.id.tv_title);
                TextView tvContent2 = v3.findViewById(R.id.tv_content);
                tvContent2.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                View view2 = v3.findViewById(R.id.view);
                if(z!=arrayWeeks.length-1){
                    view2.setVisibility(View.VISIBLE);
                }
                tvTitle2.setText(arrayWeeks[z]);
                ly.addView(v3);
                int tag2 = z;
                v3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shift days are numbered after the access days, so the index is the
                        // weekday count plus the day. With seven weekdays, the third shift day
                        // reports 7 + 2 = 9.
                        m_position = arrayWeeks.length+tag2;
                        if(m_callBackListener!=null){
                            // Code 1 marks a shift day, against code 0 for an access day, both
                            // sent with the flat index.
                            m_callBackListener.onVideoCallBack(1,m_position,"");
                        }
                    }
                });
                // Same lookup as the access section, run against the shift devices and their
                // per-day numbers.
                for (int k=0;k<m_ListShift.size();k++){
                    if(m_ListShift.get(k).getDevNo()==ListShift.get(z)){
                        tvContent2.setText(m_ListShift.get(k).getName());
                    }
                    if(ListShift.get(z)==-1){
                        tvContent2.setText(R.string.setting_depart_not_schedu);
                    }
                }
            }
        }
        return v;
    }

    public void setCallBackListener(CallBackListener callBackListener){
        this.m_callBackListener = callBackListener;
    }
}
