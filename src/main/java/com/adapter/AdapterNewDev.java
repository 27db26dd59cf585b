/*
 * Displays a list of devices, each held as a map with string keys, in rows of the item_user_info
 * layout. For each row it picks an icon from the numeric device type, shows the alias and id,
 * shows online or offline from DevState, and shows an arm-state label from AlarmState. The adapter
 * keeps the caller's list reference rather than a copy, so changes to that list appear once the
 * owning list view is redrawn. getItem and getItemId both return the position, not the map.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridania.R;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class AdapterNewDev extends BaseAdapter {
    private final LayoutInflater m_inflater;
    private Context m_context;
    /**
     * Each map must hold "DevType" and "DevState" as String values, plus "DevAlias", "DevId" and
     * "AlarmState"; if DevState or AlarmState is missing or not a number, Integer.parseInt throws
     * while the row is built.
     */
    private List<HashMap<String,Object>> m_listNameId;
    public AdapterNewDev(Context context, List<HashMap<String,Object>> listNameId) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listNameId = listNameId;
    }

    @Override
    public int getCount() {
        return m_listNameId.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, so callers must index m_listNameId themselves to reach a
        // row's data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is ignored, so the
        // holder only groups this row's views and is never stored as a tag. Because the parent
        // passed in is null, the layout params of the layout's root are not applied.
        ViewHolder viewHolder = new ViewHolder();
        view = m_inflater.inflate(R.layout.item_user_info, null);
        viewHolder.Image = (ImageView)view.findViewById(R.id.iv_image);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tvId = (TextView) view.findViewById(R.id.tv_id);
        viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status);

        // DevType is stored as a string and converted to a 64-bit type code, which every
        // DeviceUtil check below tests.
        long nType = XmlDevice.changeStrToS64((String) m_listNameId.get(i).get("DevType"));

        // The branches are tested in order, so a type accepted by this first NB/4G group gets an
        // icon from it even if checkIsHost, checkIsNvr or checkIsIpc would also accept it.
        if(DeviceUtil.checkIsNb(nType) || DeviceUtil.checkIs4GSosAi(nType)){
            if(DeviceUtil.checkIs4gLight(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_light_switch);
            }else if(DeviceUtil.checkIs4gDoor(nType) || DeviceUtil.checkIsNbD3(nType) || DeviceUtil.checkIsNbDD(nType)
                    || DeviceUtil.checkIsNbE7(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_nb_door);
            }else if(DeviceUtil.checkIs4gSos(nType) || DeviceUtil.checkIs4GSosAi(nType)
                    || DeviceUtil.checkIsNbD0(nType) || DeviceUtil.checkIsNbDA(nType)
                    || DeviceUtil.checkIsNbE4(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_health_sos);
            }else if(DeviceUtil.checkIsNbD1(nType)  || DeviceUtil.checkIsNbDB(nType)|| DeviceUtil.checkIsNbEF(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_nb_infrared);
            }else if(DeviceUtil.checkIsNbD2(nType)  || DeviceUtil.checkIsNbDC(nType) || DeviceUtil.checkIsNbDE(nType)
                    || DeviceUtil.checkIsNbDF(nType) || DeviceUtil.checkIsNbE1(nType) || DeviceUtil.checkIsNbE6(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_nb_smoke);
            }else if(DeviceUtil.checkIsNbD4(nType) || DeviceUtil.checkIsNbD9(nType) || DeviceUtil.checkIsNbE8(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_nb_gas);
            }else if(DeviceUtil.checkIsNbD5(nType) || DeviceUtil.checkIsNbD8(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_nb_water);
            }else if(DeviceUtil.checkIsNbD6(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_nb_tem);
            }else if(DeviceUtil.checkIsNbD7(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_nb_mono);
            }else{
                // A type in the NB/4G group that matches none of the named checks falls back to
                // the infrared icon.
                viewHolder.Image.setImageResource(R.drawable.new_nb_infrared);
            }
        }else if(DeviceUtil.checkIsHost(nType)){
            viewHolder.Image.setImageResource(R.drawable.new_gateway_industry);
        }else if(DeviceUtil.checkIsNvr(nType)){
            viewHolder.Image.setImageResource(R.drawable.new_gateway_function);
        }else if(DeviceUtil.checkIsIpc(nType)){
            // Among camera types, the specific checks choose the spheroidal, full-view or home
            // icon, and every other camera type gets the gun-type icon.
            if(DeviceUtil.checkIsDvrJsonB8(nType) ||
                    DeviceUtil.checkIsDvrJsonB9(nType) ||
                    DeviceUtil.checkIsDvrJsonC8(nType) ||
                    DeviceUtil.checkIsDvrJsonC9(nType) ||
                    DeviceUtil.checkIs9fAi(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_ipc_spheroidal);
            }else if(DeviceUtil.checkIsFishEye(nType) ||
                    DeviceUtil.checkIsDvrJsonC4(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_ipc_full);
            }else if(DeviceUtil.checkIsDvrJsonCF(nType)){
                viewHolder.Image.setImageResource(R.drawable.new_gateway_home);
            }else{
                viewHolder.Image.setImageResource(R.drawable.new_ipc_gun_type);
            }
        }else{
            // A type that no family check matches gets the same function-gateway icon that NVR
            // types use.
            viewHolder.Image.setImageResource(R.drawable.new_gateway_function);
        }

        // A DevState of 0 means offline and any other number means online; for example "0" gives
        // the offline text in one color and "1" gives the online text in another.
        int s32DevState = Integer.parseInt((String)m_listNameId.get(i).get("DevState"));

        viewHolder.tvName.setText(""+m_listNameId.get(i).get("DevAlias"));
        viewHolder.tvId.setText(""+m_listNameId.get(i).get("DevId"));
        if (s32DevState == 0) {
            viewHolder.tvTime.setText(R.string.all_dev_offline);
            viewHolder.tvTime.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
        } else {
            viewHolder.tvTime.setText(R.string.all_dev_online);
            viewHolder.tvTime.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
        }
        // String.valueOf lets AlarmState be stored as either a number or a string. A null value
        // becomes "null", which parseInt rejects. The value 1 shows disarm, 2 shows stay and 3
        // shows arm; any other value, such as 0 or 5, shows the unknown label.
        int state = Integer.parseInt(String.valueOf(m_listNameId.get(i).get("AlarmState")));
        if(state == 1 ){
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_system_disarm));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
        }else if(state == 2){
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_status_stay));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
        }else if(state == 3){
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_system_arm));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
        }else{
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_state_unknow));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
        }
        return view;
    }
    /**
     * Groups the five views of one row, looked up again on each getView call.
     */
    class ViewHolder {
        ImageView Image;
        TextView tvName;
        TextView tvId;
        TextView tvTime;
        TextView tvStatus;
    }
}
