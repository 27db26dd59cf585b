/*
 * Adapts a list of AttendanceInfo records to list rows showing status, date, user name with id,
 * and record number, each with edit and delete buttons. The adapter is itself the buttons' click
 * listener. Each button carries its row position as its tag, and onClick turns the button's id
 * into an action code passed with that position to the listener set through setCallBackListener.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bean.AttendanceInfo;
import com.pridania.R;
import com.tech.custom.CallBackListener;

import java.util.List;

public class AdaptAttendance  extends BaseAdapter implements View.OnClickListener {
    private Context m_context;
    private List<AttendanceInfo> m_list;
    private CallBackListener m_callBackListener;
    public AdaptAttendance(Context context,List<AttendanceInfo> list){
        m_context = context;
        m_list = list;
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
        // A fresh row is inflated on every call and convertView is not reused, so listeners and
        // tags are set anew each time.
        View v = View.inflate(m_context, R.layout.item_attendance,null);
        TextView tvType = v.findViewById(R.id.tv_type);//状态
        TextView tvTime = v.findViewById(R.id.tv_time);//时间
        TextView tvName = v.findViewById(R.id.tv_name);//姓名
        TextView tvIndex = v.findViewById(R.id.tv_index);//序号
        Button btnDel = v.findViewById(R.id.btn_del);
        Button btnEdit = v.findViewById(R.id.btn_edit);
        AttendanceInfo info = m_list.get(position);
        // Types 1, 3 and 5 map to normal, early and late. Every other value, including 0, falls to
        // the combined early-and-late text.
        if(info.getAttendanceType()==1){
            tvType.setText(m_context.getString(R.string.setting_attendance_normal));
        }else if(info.getAttendanceType()==3){
            tvType.setText(m_context.getString(R.string.setting_attendance_early));
        }else if(info.getAttendanceType()==5){
            tvType.setText(m_context.getString(R.string.setting_attendance_late));
        }else{
            tvType.setText(m_context.getString(R.string.setting_attendance_early_late));
        }
        tvTime.setText(info.getDate());
        // Shown as the name followed by the user id in parentheses.
        tvName.setText(info.getUserName()+"("+info.getUserId()+")");
        tvIndex.setText(m_context.getString(R.string.all_pay_unpay_no)+info.getAttendanceId());
        btnEdit.setOnClickListener(this);
        // The tag holds the list position, which onClick reads back with an int cast.
        btnEdit.setTag(position);
        btnDel.setOnClickListener(this);
        btnDel.setTag(position);
        return v;
    }
    public void setCallBackListener(CallBackListener callBackListener){
        this.m_callBackListener = callBackListener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons get an Integer tag in getView, so the unboxing cast holds for clicks from
        // these rows.
        int tag = (int) v.getTag();
        // Edit reports code 1 and delete reports code 0, each with the row position and an empty
        // string. With no listener set, the click is dropped.
        if(v.getId()==R.id.btn_edit){
            if(m_callBackListener!=null){
                m_callBackListener.onVideoCallBack(1,tag,"");
            }
        }else if(v.getId()==R.id.btn_del){
            if(m_callBackListener!=null){
                m_callBackListener.onVideoCallBack(0,tag,"");
            }
        }
    }
}
