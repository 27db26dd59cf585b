/*
 * Lists devices for selection. Each row shows the alias with an online or offline suffix, the
 * DevId, a camera icon chosen from DevType, and an add marker. The marker's selected state shows
 * whether the DevId is in the caller's selection list. getView builds a new row on every call.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridania.R;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterSelectDev extends BaseAdapter {
    private List<HashMap<String, Object>> m_listDev;
    private Context m_context;
    /**
     * The caller's list of selected DevIds, held by reference, so the caller's changes are seen
     * the next time a row is built.
     */
    private ArrayList m_SelectList;

    public AdapterSelectDev(Context context, List<HashMap<String, Object>> listDatas, ArrayList selectList) {
        m_context = context;
        m_listDev = listDatas;
        m_SelectList = selectList;
    }

    @Override
    public int getCount() {
        return m_listDev.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated each time and the ViewInfo is not stored as a tag, so the passed
        // convertView is never reused.
        convertView = View.inflate(m_context, R.layout.item_new_device, null);
        ViewInfo info = new ViewInfo();
        info.tvName = convertView.findViewById(R.id.tv_name);
        info.IvIcon = convertView.findViewById(R.id.iv_image);
        info.tvId = convertView.findViewById(R.id.tv_id);
        info.tvAdd = convertView.findViewById(R.id.tv_add);
        info.tvAdd.setVisibility(View.VISIBLE);
        // contains compares with equals, so the selection entries must be of the same type and
        // value as the map's DevId.
        if (m_SelectList.contains(m_listDev.get(position).get("DevId"))) {
            info.tvAdd.setSelected(true);
        } else {
            info.tvAdd.setSelected(false);
        }
        //名称后附加设备在线状态
        String strStatus;
        int DevStatus = XmlDevice.changeStrToS32((String) m_listDev.get(position).get("DevState"));
        // Only DevState 1 picks query_item_3; every other parsed value picks query_item_4.
        if (DevStatus == 1) {
            strStatus = m_context.getResources().getString(R.string.query_item_3);
        } else {
            strStatus = m_context.getResources().getString(R.string.query_item_4);
        }
        // The status goes in parentheses after the alias; for example, alias Cam1 becomes "Cam1("
        // followed by the chosen status text and ")".
        String strDevName = m_listDev.get(position).get("DevAlias") + "(" + strStatus + ")";
        info.tvName.setText(strDevName);
        info.tvId.setText((String) m_listDev.get(position).get("DevId"));
        // DevType is cast to String, so a value of any other type throws ClassCastException.
        long DevType = XmlDevice.changeStrToS64((String) m_listDev.get(position).get("DevType"));
        if (DeviceUtil.checkIsDvrJsonB8(DevType)
                || DeviceUtil.checkIsDvrJsonB9(DevType)
                || DeviceUtil.checkIsDvrJsonC8(DevType)
                || DeviceUtil.checkIsDvrJsonC9(DevType)
                || DeviceUtil.checkIs9fAi(DevType)) {
            info.IvIcon.setImageResource(R.drawable.new_ipc_spheroidal);
        } else if (DeviceUtil.checkIsFishEye(DevType)
                || DeviceUtil.checkIsDvrJsonC4(DevType)) {
            info.IvIcon.setImageResource(R.drawable.new_ipc_full);
        } else {
            info.IvIcon.setImageResource(R.drawable.new_ipc_gun_type);
        }
        return convertView;
    }
}
