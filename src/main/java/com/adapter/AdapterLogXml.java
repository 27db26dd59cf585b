/*
 * Renders log entries of one kind (alarm, operation, system or all), fixed at construction. Each
 * row shows a 1-based index, a formatted time and event text, and alarm entries also show a zone.
 * The row count is cached in m_size, which only notifyDataSetChanged updates, so updateData must
 * be followed by that call. Operation and system codes are used as indexes into string-resource
 * lists built in the constructor. Out-of-range codes fall back to a default string. Rows are
 * recycled through a ViewCache stored as the view tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridania.R;
import com.tech.struct.StructLogEvent;
import com.util.AlarmUtil;
import com.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterLogXml extends BaseAdapter {
	/**
	 * These values are compared with the type passed to the constructor. Any other type makes
	 * getView set only the index and time.
	 */
	private final int TYPE_ALARM = 0;
	private final int TYPE_OP = 1;
	private final int TYPE_SYS = 2;
	private final int TYPE_ALL = 3;
	
	private List<Integer> m_listOperEvent;
	private List<Integer> m_listSysEvent;
	private LayoutInflater m_inflater;
	private Context m_context;
	private List<StructLogEvent.StructSingleLog> m_listStructXmlParam;
	/**
	 * This is the count reported to the list. It is set in the constructor and in
	 * notifyDataSetChanged, not in updateData.
	 */
	private int m_size;
	private int m_LogType;

    public AdapterLogXml(Context context, List<StructLogEvent.StructSingleLog> list, int type) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        // A null list is replaced with an empty one, so getCount returns 0 and not throwing.
        if(list != null){
        	m_listStructXmlParam = list;
        }else{
        	m_listStructXmlParam = new ArrayList<StructLogEvent.StructSingleLog>();
        }
        m_size = m_listStructXmlParam.size();
        m_LogType = type;
        // The position in this list is the operation code. For example, code 0 is login, 3 is time
        // sync and 7 is wrong.
        m_listOperEvent = new ArrayList<Integer>();
        m_listOperEvent.add(R.string.open_event_user_login);
 		m_listOperEvent.add(R.string.open_event_user_logout);
 		m_listOperEvent.add(R.string.open_event_chang_para);
 		m_listOperEvent.add(R.string.open_event_sync_time);
 		m_listOperEvent.add(R.string.open_event_factory_def);
 		m_listOperEvent.add(R.string.open_event_format_hdd);
 		m_listOperEvent.add(R.string.open_event_ch_ntp);
 		m_listOperEvent.add(R.string.open_event_wrong);
 		// The system event code indexes this list: 0 is reboot request, 1 is unknown, 2 is device
 		// running.
 		m_listSysEvent = new ArrayList<Integer>();
 		m_listSysEvent.add(R.string.sys_event_request_reboot);
 		m_listSysEvent.add(R.string.all_unknown);
 		m_listSysEvent.add(R.string.sys_event_dvr_running);
    }
    
    @Override
    public int getCount() {
        return m_size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the log entry.
        return position;
    }
    
    /**
     * 更新数据
     * @param list
     */
    public void updateData(List<StructLogEvent.StructSingleLog> list){
    	// Only the reference is swapped. m_size keeps the old count until notifyDataSetChanged
    	// runs, and a null list makes that call throw.
    	m_listStructXmlParam = list;
    }
    
    @Override
    public void notifyDataSetChanged() {
    	// The size is refreshed before super notifies observers, so the list asks for the new
    	// count.
    	m_size = m_listStructXmlParam.size();
    	super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewCache viewCache;
    	// A new row gets a ViewCache in its tag. A recycled row reuses the cache and its child
    	// views.
    	if (convertView == null) {
    		convertView = m_inflater.inflate(R.layout.item_log, null);
    		viewCache = new ViewCache(convertView);
    		convertView.setTag(viewCache);
        } else {
        	viewCache = (ViewCache) convertView.getTag();
        }
    	// The displayed index is 1-based, so position 0 shows "1".
    	viewCache.getLogIdView().setText(String.valueOf(position + 1));
    	viewCache.getLogTimeView().setText(StringUtil.
        		formatDateTime(m_listStructXmlParam.get(position).getLogTime()));
        
        TextView tvLogEvent = viewCache.getLogEventView();
        TextView tvLogZone = viewCache.getLogZoneView();
        // An alarm log with a null CID has its event and zone text cleared.
        if(m_LogType == TYPE_ALARM && m_listStructXmlParam.get(position).getLogCid() != null){
        	displayCid(tvLogEvent, tvLogZone, position);
        }else{
        	if(m_LogType == TYPE_ALARM){
        		tvLogEvent.setText("");
        		tvLogZone.setText("");
        	}else if(m_LogType == TYPE_OP){
        		// Operation and system rows hide the zone view. The ALL branch sets it visible
        		// again for CID rows, because recycled rows may arrive hidden.
        		tvLogZone.setVisibility(View.GONE);
        		displayOpLog(tvLogEvent, position);
        	}else if(m_LogType == TYPE_SYS){
        		tvLogZone.setVisibility(View.GONE);
        		displaySysLog(tvLogEvent, position);
        	}else if(m_LogType == TYPE_ALL){
        		// In ALL mode the entry's kind is inferred. A non-null CID means alarm, otherwise
        		// a non-null operator means operation, and anything else is treated as a system
        		// event.
        		if(m_listStructXmlParam.get(position).getLogCid() != null){
        			tvLogZone.setVisibility(View.VISIBLE);
        			displayCid(tvLogEvent, tvLogZone, position);
        		}else if(m_listStructXmlParam.get(position).getOperator() != null){
        			tvLogZone.setVisibility(View.GONE);
        			displayOpLog(tvLogEvent, position);
        		}else{
        			tvLogZone.setVisibility(View.GONE);
        			displaySysLog(tvLogEvent, position);
        		}
        	}
        }
        return convertView;
    }
    
    private void displayCid(TextView tvLogEvent, TextView tvLogZone, int position){
    	// The event text is the alarm label followed by AlarmUtil's text for the CID. The zone
    	// text is the zone label followed by the log number.
    	tvLogEvent.setText(m_context.getString(R.string.alarm_status)
        + AlarmUtil.getAlarmString(m_listStructXmlParam.get(position).getLogCid()));
    	tvLogZone.setText(m_context.getString(R.string.alarm_zone) + 
    			String.valueOf(m_listStructXmlParam.get(position).getLogNum()));
    }
    
    private void displayOpLog(TextView tvLogEvent, int position){
    	// The default stays if the lookup throws, for example for an operation code of 8 or -1,
    	// which are outside the eight entries.
    	int code = R.string.open_event_wrong;
        try {
			code = m_listOperEvent.get(m_listStructXmlParam.get(position).getOptCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
        // String concatenation turns a null operator into the text "null" before the event name.
        tvLogEvent.setText(m_listStructXmlParam.get(position).
        		getOperator() + "  " + 
        m_context.getString(code));
    }
    
    private void displaySysLog(TextView tvLogEvent, int position){
    	// A system code outside 0..2, such as 3, leaves this unknown string as the result.
    	int code = R.string.all_unknown;
    	try {
			code = m_listSysEvent.get(m_listStructXmlParam.get(position).getLogEvent());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	tvLogEvent.setText(m_context.getString(code));
    }
    
    /**
     * Looks up each child view lazily on first access and keeps it, so a recycled row calls
     * findViewById once per child.
     */
    public class ViewCache {
        private View baseView;
        private TextView tvLogId;
        private TextView tvLogTime;
        private TextView tvLogEvent;
        private TextView tvLogZone;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getLogZoneView() {
        	if (tvLogZone == null) {
            	tvLogZone = baseView.findViewById(R.id.tv_zone);
            }
        	return tvLogZone;
        }
        
        public TextView getLogIdView() {
            if (tvLogId == null) {
            	tvLogId = baseView.findViewById(R.id.tv_num);
            }
            return tvLogId;
        }
        
        public TextView getLogTimeView() {
        	if (tvLogTime == null) {
            	tvLogTime = baseView.findViewById(R.id.tv_time);
            }
        	return tvLogTime;
        }

        public TextView getLogEventView() {
        	if (tvLogEvent == null) {
            	tvLogEvent = baseView.findViewById(R.id.tv_content);
            }
        	return tvLogEvent;
        }
    }
}
