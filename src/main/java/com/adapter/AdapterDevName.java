/*
 * Builds a paging list of video devices, of which only the list's size is read. setAdaptType picks
 * one of two modes: one row per device, or one row per group of four devices labelled with the
 * numbers it covers. In both modes an extra last row with a different layout follows the device
 * rows. The row whose index matches setSelect gets a highlighted background and white text. Rows
 * are inflated fresh on each call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.pridania.R;

import java.util.HashMap;
import java.util.List;

public class AdapterDevName extends BaseAdapter
{
	private List<HashMap<String,Object>> m_arrayList;
	private LayoutInflater m_inflater;
	private Context m_context;
	private int m_s32Select=0;
	/**
	 * False by default, giving one row per device.
	 */
	private boolean m_IsChange;

	public AdapterDevName(Context context,List<HashMap<String,Object>>arrayList)
	{
		m_context = context;
		MaApplication.getVideoDevList();
		m_inflater = LayoutInflater.from(m_context);
		m_arrayList = arrayList;
	}
	public void setAdaptType(boolean adatype){
		m_IsChange=adatype;
	}
	public void setSelect(int nSelect){
		m_s32Select = nSelect;
	}

	@Override
	public int getCount()
	{
		// Grouped mode counts ceil(size/4) groups plus the trailing row. Size 9: 9%4 is 1, so
		// 9/4+2 gives 4 rows (3 groups and the trailing row). Size 8: 8/4+1 gives 3 rows.
		if(m_IsChange){
			if(m_arrayList.size()%4!=0){
				return m_arrayList.size()/4+2;
			}
			return m_arrayList.size()/4+1;
		}
		// One row per device plus the trailing row.
		return m_arrayList.size()+1;

	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		if(!m_IsChange){
			// The trailing row sits at index size, just past the last device row.
			if(position == m_arrayList.size()){
				view = View.inflate(m_context, R.layout.item_room_group_last, null);
			}else{
				ViewHolder holder = new ViewHolder();
				view = m_inflater.inflate(R.layout.item_device_name, null);
				holder.tvDevName = (TextView)view.findViewById(R.id.tv_dev_name);
				holder.lyBack = (LinearLayout)view.findViewById(R.id.ly_back);
				view.setTag(holder);
				if(m_s32Select == position){
					holder.lyBack.setBackgroundResource(R.drawable.bg_login_off);
					holder.tvDevName.setTextColor(m_context.getResources().getColor(R.color.white));
				}else{
					holder.lyBack.setBackgroundResource(R.drawable.new_item_room_group);
					holder.tvDevName.setTextColor(m_context.getResources().getColor(R.color.black));
				}
				// Example: position 0 shows the string resource followed by " 1".
				String strRoom = m_context.getString(R.string.video_new_paging_ipc_id)+" "+(position+1);
				holder.tvDevName.setText(strRoom);
			}

		}else{
			// When size is not a multiple of 4, the trailing row is at size/4+1, for example
			// position 3 for size 9.
			if((m_arrayList.size()/4+1)==position){
				view = View.inflate(m_context, R.layout.item_room_group_last, null);
			}else if(m_arrayList.size()%4==0 && m_arrayList.size()/4==position){
				view = View.inflate(m_context, R.layout.item_room_group_last, null);
			}else{
				ViewHolder holder = new ViewHolder();
				view = m_inflater.inflate(R.layout.item_device_name, null);
				holder.tvDevName = (TextView)view.findViewById(R.id.tv_dev_name);
				holder.lyBack = (LinearLayout)view.findViewById(R.id.ly_back);
				view.setTag(holder);
				if(m_s32Select == position){
					holder.lyBack.setBackgroundResource(R.drawable.bg_login_off);
					holder.tvDevName.setTextColor(m_context.getResources().getColor(R.color.white));
				}else{
					holder.lyBack.setBackgroundResource(R.drawable.new_item_room_group);
					holder.tvDevName.setTextColor(m_context.getResources().getColor(R.color.black));
				}
				String strRoom;
				// getCount()-2 is the last group. Size 9 gives last group 2 with the label "9".
				// Size 8 gives last group 1 with "5-8". Size 10 gives last group 2 with "9-10",
				// because size/4*4+size%4 equals size. Other groups show full ranges, such as
				// "1-4" for position 0.
				if(m_arrayList.size()%4==1 && position==(getCount()-2)){
					strRoom = m_context.getString(R.string.video_new_paging_ipc_id)+" "+(position*4+1);
				}else if(m_arrayList.size()%4==0 && position==(getCount()-2)){
					strRoom = m_context.getString(R.string.video_new_paging_ipc_id)+" "+(position*4+1)+"-"+(position+1)*4;
				}else if((m_arrayList.size()%4>1) && position==(getCount()-2)){
					strRoom = m_context.getString(R.string.video_new_paging_ipc_id)+" "+(position*4+1)+"-"+(m_arrayList.size()/4*4+m_arrayList.size()%4);
				}else{
					strRoom = m_context.getString(R.string.video_new_paging_ipc_id)+" "+(position*4+1)+"-"+(position+1)*4;
				}
				holder.tvDevName.setText(strRoom);
			}
		}
		return view;
	}

	/**
	 * Holds a device row's text and background views.
	 */
	class ViewHolder
	{
		TextView tvDevName;
		LinearLayout lyBack;
	}
}
