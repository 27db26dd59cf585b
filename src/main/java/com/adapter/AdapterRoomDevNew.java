/*
 * Builds one square device tile per device map for a list laid out two or three per row. getView
 * inflates a new tile on every call and sizes it from the window width. It then picks a type icon
 * from DevType and Channels, online and alarm text from DevState and AlarmState, and a connection
 * icon from SourceType together with the online state. DevState, AlarmState, SourceType and
 * Channels are parsed with Integer.parseInt, so each must hold integer text, and Channels must be
 * stored as a String.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridania.R;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.IsTabletDeviceUtil;
import com.view.SquareLinearLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 设备列表适配器
 */
public class AdapterRoomDevNew extends BaseAdapter {

    /**
     * The caller's list, held by reference; getCount and getView read its current contents on each
     * call.
     */
    private List<HashMap<String, Object>> m_listDev;
    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * Holds the square tile of the row built most recently; it is overwritten and resized inside
     * getView.
     */
    private SquareLinearLayout m_layoutVideo;

    public AdapterRoomDevNew(Context context, List<HashMap<String, Object>> listDatas) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listDev = listDatas;
    }

    @Override
    public int getCount() {
        return m_listDev.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the device map, so callers look the map up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < m_listDev.size()) {
            // A tile is inflated fresh each time and the passed convertView is not reused, so
            // every view starts from the layout's defaults.
            convertView = m_inflater.inflate(R.layout.item_room_device, null);
            m_layoutVideo = convertView.findViewById(R.id.square_device);
            int width = ViewUtil.getWindowWidth();
            LinearLayout.LayoutParams params;
            // Tile side: tablets fit three per row after 80dp of margins, phones two per row after
            // 60dp. For example, on a 1080 px wide phone where 60dp is 180 px, each square is
            // (1080 - 180) / 2 = 450 px.
            if (new IsTabletDeviceUtil().isTabletDevice()) {
                //平板：每行三个
                params = new LinearLayout.LayoutParams((width - ViewUtil.dp2px(80)) / 3, (width - ViewUtil.dp2px(80)) / 3);
            } else {
                //手机：每行两个
                //计算长宽
                params = new LinearLayout.LayoutParams((width - ViewUtil.dp2px(60)) / 2, (width - ViewUtil.dp2px(60)) / 2);
            }
            m_layoutVideo.setLayoutParams(params);
            ImageView iv_dev_type = convertView.findViewById(R.id.iv_dev_type);
            TextView tv_dev_name = convertView.findViewById(R.id.tv_dev_name);
            TextView tv_dev_id = convertView.findViewById(R.id.tv_dev_id);
            TextView tv_dev_status = convertView.findViewById(R.id.tv_dev_status);
            TextView tv_alarm_status = convertView.findViewById(R.id.tv_alarm_status);
            ImageView iv_dev_connect_type = convertView.findViewById(R.id.iv_dev_connect_type);
            long DevType = XmlDevice.changeStrToS64(String.valueOf(m_listDev.get(position).get("DevType")));
            // String.valueOf turns a missing SourceType into "null", which parseInt rejects with
            // NumberFormatException. The cast on Channels throws ClassCastException if the value
            // is not a String.
            int source_type = Integer.parseInt(String.valueOf(m_listDev.get(position).get("SourceType")));
            int channels = Integer.parseInt((String) m_listDev.get(position).get("Channels"));
            // Nb and 4GSosAi types take an icon from the first matching sub-test below, with
            // new_nb_infrared as the fallback; 4GSosAi is also listed in the new_health_sos group.
            if (DeviceUtil.checkIsNb(DevType)
                    || DeviceUtil.checkIs4GSosAi(DevType)) {
                if (DeviceUtil.checkIs4gLight(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_light_switch);
                } else if (DeviceUtil.checkIs4gDoor(DevType)
                        || DeviceUtil.checkIsNbD3(DevType)
                        || DeviceUtil.checkIsNbDD(DevType)
                        || DeviceUtil.checkIsNbE7(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_nb_door);
                } else if (DeviceUtil.checkIs4gSos(DevType)
                        || DeviceUtil.checkIs4GSosAi(DevType)
                        || DeviceUtil.checkIsNbD0(DevType)
                        || DeviceUtil.checkIsNbDA(DevType)
                        || DeviceUtil.checkIsNbE4(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_health_sos);
                } else if (DeviceUtil.checkIsNbD1(DevType)
                        || DeviceUtil.checkIsNbDB(DevType)
                        || DeviceUtil.checkIsNbEF(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_nb_infrared);
                } else if (DeviceUtil.checkIsNbD2(DevType)
                        || DeviceUtil.checkIsNbDC(DevType)
                        || DeviceUtil.checkIsNbDE(DevType)
                        || DeviceUtil.checkIsNbDF(DevType)
                        || DeviceUtil.checkIsNbE1(DevType)
                        || DeviceUtil.checkIsNbE6(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_nb_smoke);
                } else if (DeviceUtil.checkIsNbD4(DevType)
                        || DeviceUtil.checkIsNbD9(DevType)
                        || DeviceUtil.checkIsNbE8(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_nb_gas);
                } else if (DeviceUtil.checkIsNbD5(DevType)
                        || DeviceUtil.checkIsNbD8(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_nb_water);
                } else if (DeviceUtil.checkIsNbD6(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_nb_tem);
                } else if (DeviceUtil.checkIsNbD7(DevType)) {
                    iv_dev_type.setImageResource(R.drawable.new_nb_mono);
                } else {
                    iv_dev_type.setImageResource(R.drawable.new_nb_infrared);
                }
            } else if (DeviceUtil.checkIsHost(DevType)) {
                iv_dev_type.setImageResource(R.drawable.new_gateway_industry);
            } else if (DeviceUtil.checkIsNvr(DevType)) {
                iv_dev_type.setImageResource(R.drawable.new_gateway_function);
            } else {
                // For all other types, exactly one channel gets a camera icon chosen by model; any
                // other count, including 0, gets new_gateway_function.
                if (channels == 1) {
                    if (DeviceUtil.checkIsDvrJsonB8(DevType)
                            || DeviceUtil.checkIsDvrJsonB9(DevType)
                            || DeviceUtil.checkIsDvrJsonC8(DevType)
                            || DeviceUtil.checkIsDvrJsonC9(DevType)
                            || DeviceUtil.checkIs9fAi(DevType)) {
                        iv_dev_type.setImageResource(R.drawable.new_ipc_spheroidal);
                    } else if (DeviceUtil.checkIsFishEye(DevType)
                            || DeviceUtil.checkIsDvrJsonC4(DevType)) {
                        iv_dev_type.setImageResource(R.drawable.new_ipc_full);
                    } else {
                        iv_dev_type.setImageResource(R.drawable.new_ipc_gun_type);
                    }
                } else {
                    iv_dev_type.setImageResource(R.drawable.new_gateway_function);
                }
            }
            tv_dev_name.setText(String.valueOf(m_listDev.get(position).get("DevAlias")));
            tv_dev_id.setText(String.valueOf(m_listDev.get(position).get("DevId")));
            // DevState 0 means offline; any other integer counts as online.
            int dev_status = Integer.parseInt(String.valueOf(m_listDev.get(position).get("DevState")));
            int alarm_status = Integer.parseInt(String.valueOf(m_listDev.get(position).get("AlarmState")));
            // Offline greys all four texts but leaves the alarm text as the layout set it, because
            // no alarm state is shown for offline devices.
            if (dev_status == 0) {
                tv_dev_status.setText(m_context.getString(R.string.device_offline_title));
                tv_dev_status.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                tv_dev_id.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                tv_dev_name.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                tv_alarm_status.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));// 显示离线
            } else {
                tv_dev_status.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
                tv_dev_status.setText(m_context.getString(R.string.device_online_title));
                // Only alarm states 1, 2 and 3 set text and color; other values keep the layout's
                // defaults.
                if (alarm_status == 1) {/**< 设备撤防状态 */
                    tv_alarm_status.setText(m_context.getString(R.string.all_system_disarm));
                    tv_alarm_status.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
                } else if (alarm_status == 2) {/**< 设备留守状态 */
                    tv_alarm_status.setText(m_context.getString(R.string.all_status_stay));
                    tv_alarm_status.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
                } else if (alarm_status == 3) {/**< 设备警戒状态 */
                    tv_alarm_status.setText(m_context.getString(R.string.all_system_arm));
                    tv_alarm_status.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
                }
            }

            // Connection icon, offline variants. The tests run in order: a non-Nb device with
            // SourceType 0 gets tcp_ex. An Nb device with SourceType 0 skips that test, gets the
            // 4G icon only if it is a 4g light, door or sos type, and otherwise falls back to
            // tcp_ex.
            if (dev_status == 0) {
                // & is the non-short-circuit boolean AND, so checkIsNb runs even when source_type
                // is not 0; the result is the same as with &&.
                if (!DeviceUtil.checkIsNb(DevType) & source_type == 0) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_tcp_ex_offline);
                } else if (source_type == 1) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_wifi_offline);// 网络
                } else if (source_type == 2) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_nb_offline);// 网络
                } else if (source_type == 3 || DeviceUtil.checkIs4gLight(DevType) || DeviceUtil.checkIs4gDoor(DevType) || DeviceUtil.checkIs4gSos(DevType)) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_4g_offline);// 网络
                } else if (source_type == 4) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_gprs_offline);
                } else if (source_type == 5) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_wifi5_offline);
                } else if (source_type == 6) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_wifi6_offline);
                }
                else {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_tcp_ex_offline);
                }
            } else {
                // Online variants of the same mapping. The two chains must stay in step when a
                // source type is added.
                if (!DeviceUtil.checkIsNb(DevType) & source_type == 0) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
                } else if (source_type == 1) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_wifi);// 网络
                } else if (source_type == 2) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_nb);// 网络
                } else if (source_type == 3 || DeviceUtil.checkIs4gLight(DevType) || DeviceUtil.checkIs4gDoor(DevType) || DeviceUtil.checkIs4gSos(DevType)) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_4g);// 网络
                } else if (source_type == 4) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_gprs);
                } else if (source_type == 5) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_wifi5);
                } else if (source_type == 6) {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_wifi6);
                }
                else {
                    iv_dev_connect_type.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
                }
            }
        } else {
            if (position == m_listDev.size()) {
                convertView = m_inflater.inflate(R.layout.layout_list_footer, null);
            }
        }
        return convertView;
    }
}
