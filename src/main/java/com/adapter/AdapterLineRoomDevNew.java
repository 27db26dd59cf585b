/*
 * Turns a list of string-valued device maps into list rows, each showing a type icon, alias, id,
 * online state, alarm state and a connection icon. The DevType string is parsed once per row into
 * a long, and the DeviceUtil checks on it pick the icons. A nested if/else chain picks the type
 * icon, and the first matching test wins. The connection icon comes from SourceType plus a few
 * type checks, in an offline and an online variant. A position equal to the list size gets the
 * footer layout instead of a device row.
 */
package com.adapter;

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

public class AdapterLineRoomDevNew extends BaseAdapter {
	/**
	 * Each map holds its values as Strings, and several are passed to Integer.parseInt, so a
	 * missing key or non-numeric text throws while the row is bound.
	 */
	private List<HashMap<String, Object>> m_listDev;
    private LayoutInflater m_inflater;
    private Context m_context;
    
    /**
     * Keeps the caller's list reference without copying it, so edits to that list show up after
     * the adapter is refreshed.
     */
    public AdapterLineRoomDevNew(Context context, List<HashMap<String, Object>> listDatas) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listDev = listDatas;
    }
    
    @Override
    public int getCount() {
        return m_listDev.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return m_listDev.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids do not follow a device when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    	
    	if(position < m_listDev.size()){
    		// Inflates a new row on every call and ignores convertView, so no text or icon from an
    		// earlier device can carry over into this row.
    		convertView = m_inflater.inflate(R.layout.item_room_line_device, null);
    		ImageView ivDevType = convertView.findViewById(R.id.iv_dev_type);
	    	TextView tv_devname = convertView.findViewById(R.id.tv_dev_name);
	        TextView tv_devId = convertView.findViewById(R.id.tv_dev_id);
	        TextView tv_state = convertView.findViewById(R.id.tv_dev_status);
	        TextView tv_alarmstatus = convertView.findViewById(R.id.tv_alarm_status);
	        ImageView iv_devnettype = convertView.findViewById(R.id.iv_dev_connect_type);
	        // This long is the input to every DeviceUtil test below, for both the type icon and
	        // the connection icon.
	        long s64DevType = XmlDevice.changeStrToS64((String) m_listDev.get(position).get("DevType"));
    		int s32SourceType = Integer.parseInt((String) m_listDev.get(position).get("SourceType"));
    		int s32Channels = Integer.parseInt((String) m_listDev.get(position).get("Channels"));
    		// NB devices and 4G SOS-AI devices are handled first. Inside this branch the light
    		// test runs before the door, SOS, infrared, smoke, gas, water, temperature and mono
    		// tests, so a type that passes two tests gets the earlier icon.
    		if(DeviceUtil.checkIsNb(s64DevType) || DeviceUtil.checkIs4GSosAi(s64DevType)){
    			if(DeviceUtil.checkIs4gLight(s64DevType)){
    				ivDevType.setImageResource(R.drawable.new_light_switch);
    			}else{
    					if(DeviceUtil.checkIs4gDoor(s64DevType)
    							|| DeviceUtil.checkIsNbD3(s64DevType) || DeviceUtil.checkIsNbDD(s64DevType)
    							|| DeviceUtil.checkIsNbE7(s64DevType)){
    						ivDevType.setImageResource(R.drawable.new_nb_door);
    					}else{
    						// The SOS-AI test is repeated here so that those devices, which
    						// entered through the outer condition, get the SOS icon and not the
    						// fallback.
    						if(DeviceUtil.checkIs4gSos(s64DevType) || DeviceUtil.checkIs4GSosAi(s64DevType)
    								|| DeviceUtil.checkIsNbD0(s64DevType) || DeviceUtil.checkIsNbDA(s64DevType)
    								|| DeviceUtil.checkIsNbE4(s64DevType)){
    							ivDevType.setImageResource(R.drawable.new_health_sos);
    						}else{
    							if(DeviceUtil.checkIsNbD1(s64DevType) || DeviceUtil.checkIsNbDB(s64DevType)
    									|| DeviceUtil.checkIsNbEF(s64DevType)){
    								ivDevType.setImageResource(R.drawable.new_nb_infrared);
    							}else{
    								if(DeviceUtil.checkIsNbD2(s64DevType) || DeviceUtil.checkIsNbDC(s64DevType)
    										|| DeviceUtil.checkIsNbDE(s64DevType) || DeviceUtil.checkIsNbDF(s64DevType)
    										|| DeviceUtil.checkIsNbE1(s64DevType) || DeviceUtil.checkIsNbE6(s64DevType)){
    									ivDevType.setImageResource(R.drawable.new_nb_smoke);
    								}else{
    									if(DeviceUtil.checkIsNbD4(s64DevType)
    											|| DeviceUtil.checkIsNbD9(s64DevType) || DeviceUtil.checkIsNbE8(s64DevType)){
    										ivDevType.setImageResource(R.drawable.new_nb_gas);
    									}else{
    										if(DeviceUtil.checkIsNbD5(s64DevType) || DeviceUtil.checkIsNbD8(s64DevType)){
    											ivDevType.setImageResource(R.drawable.new_nb_water);
    										}else{
    											if(DeviceUtil.checkIsNbD6(s64DevType)){
    												ivDevType.setImageResource(R.drawable.new_nb_tem);
    											}else{
    												if(DeviceUtil.checkIsNbD7(s64DevType)){
    													ivDevType.setImageResource(R.drawable.new_nb_mono);
    												}else{
    													// An NB type that matches none of the specific tests
    													// falls back to the infrared icon.
    													ivDevType.setImageResource(R.drawable.new_nb_infrared);
    												}
    											}
    										}
    									}
    								}
    							}
    						}
    					}
    			}
    		}else if(DeviceUtil.checkIsHost(s64DevType)){
    			ivDevType.setImageResource(R.drawable.new_gateway_industry);
    		}else if(DeviceUtil.checkIsNvr(s64DevType)){
    			ivDevType.setImageResource(R.drawable.new_gateway_function);
    		}else{
    			// A single-channel device is shown as a camera, with dome, fisheye/full or bullet
    			// icon chosen by type. With Channels "4", for example, it gets the same gateway
    			// icon as an NVR.
    			if(s32Channels == 1){
    				if(DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType)
    		        		|| DeviceUtil.checkIsDvrJsonC8(s64DevType) || DeviceUtil.checkIsDvrJsonC9(s64DevType)
    		        		|| DeviceUtil.checkIs9fAi(s64DevType)){
    		        	ivDevType.setImageResource(R.drawable.new_ipc_spheroidal);
    		        }else{
    		        	if(DeviceUtil.checkIsFishEye(s64DevType) 
    		        			|| DeviceUtil.checkIsDvrJsonC4(s64DevType)){
    		        		ivDevType.setImageResource(R.drawable.new_ipc_full);
    		        	}else{
    		        		ivDevType.setImageResource(R.drawable.new_ipc_gun_type);
    		        	}
    		        }
    			}else{
    				ivDevType.setImageResource(R.drawable.new_gateway_function);
    			}
    		}
    		tv_devname.setText((String)m_listDev.get(position).get("DevAlias"));
    		tv_devId.setText((String)m_listDev.get(position).get("DevId"));
    		// A DevState of 0 means offline, and any other number means online. AlarmState is only
    		// shown for online devices.
    		int devState = Integer.parseInt((String)m_listDev.get(position).get("DevState"));
    		int alarmStatusState = Integer.parseInt((String)m_listDev.get(position).get("AlarmState"));
    		if(devState == 0){
    			// Offline rows never set the alarm text. Because the row is freshly inflated, that
    			// view keeps the layout's default text.
    			tv_state.setText(m_context.getString(R.string.device_offline_title));
    			tv_state.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
    		}else{
    			tv_state.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
    			tv_state.setText(m_context.getString(R.string.device_online_title));
    			// Alarm codes map 1 to disarmed, 2 to stay, 3 to armed, and any other value to
    			// unknown, each with its own color.
    			if(alarmStatusState == 1){
    				tv_alarmstatus.setText(m_context.getString(R.string.all_system_disarm));
    				tv_alarmstatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
    			}else if(alarmStatusState == 2){
    				tv_alarmstatus.setText(m_context.getString(R.string.all_status_stay));
    				tv_alarmstatus.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
    			}else if(alarmStatusState == 3){
    				tv_alarmstatus.setText(m_context.getString(R.string.all_system_arm));
    				tv_alarmstatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
    			}else {
    				tv_alarmstatus.setText(m_context.getString(R.string.all_state_unknow));
    				tv_alarmstatus.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
    			}
    		}
    		// The offline and online chains use the same order of tests and differ only in the
    		// icon variant.
    		if(devState == 0){
    			// SourceType 0 shows the TCP icon only for non-NB types. An NB type with source 0
    			// falls through: it gets the 4G icon if it is a 4G light, door or SOS type, and
    			// otherwise the final TCP icon.
    			if(s32SourceType == 0 && (!DeviceUtil.checkIsNb(s64DevType)) ){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_tcp_ex_offline);
    	        } else if(s32SourceType == 1){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_wifi_offline);
    	        } else if(s32SourceType == 2){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_nb_offline);
    	        }else if(s32SourceType == 3 || DeviceUtil.checkIs4gLight(s64DevType)
    	        		|| DeviceUtil.checkIs4gDoor(s64DevType) || DeviceUtil.checkIs4gSos(s64DevType)){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_4g_offline);
    	        }else if(s32SourceType == 4){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_gprs_offline);
    	        }else if(s32SourceType == 5){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_wifi5_offline);
    	        }else if(s32SourceType == 6){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_wifi6_offline);
    	        }else{
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_tcp_ex_offline);
    	        }
    		}else{
    			if(s32SourceType == 0 && (!DeviceUtil.checkIsNb(s64DevType)) ){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
    	        } else if(s32SourceType == 1){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_wifi);
    	        } else if(s32SourceType == 2){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_nb);
    	        }else if(s32SourceType == 3 || DeviceUtil.checkIs4gLight(s64DevType)
    	        		|| DeviceUtil.checkIs4gDoor(s64DevType) || DeviceUtil.checkIs4gSos(s64DevType)){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_4g);
    	        }else if(s32SourceType == 4){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_gprs);
    	        }else if(s32SourceType == 5){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_wifi5);
    	        }else if(s32SourceType == 6){
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_wifi6);
    	        }else{
    	        	iv_devnettype.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
    	        }
    		}
    	}else if(position == m_listDev.size()){
    		convertView = m_inflater.inflate(R.layout.layout_list_footer, null);
    	}
    	// For any position greater than the list size, the convertView passed in is returned
    	// unchanged.
    	return convertView;
    }
}
