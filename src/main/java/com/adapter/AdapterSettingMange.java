/*
 * Shows a list of name and identifier rows drawn from one of two lists, user entries or device
 * entries, picked by m_isNo. Each constructor fills one list. getCount and getView read whichever
 * list m_isNo selects, so that must be the list that was filled. initIcon sets the small access
 * icon every row shows as its background, and it takes effect for rows built after the call.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridania.R;
import com.tech.struct.StructDevice;
import com.tech.struct.StructUserId;

import java.util.List;

public class AdapterSettingMange extends BaseAdapter {
	private Context m_context;
	private List<StructUserId> m_listUserNameId ;
	private List<StructDevice> m_listNameId ;
	private int m_Icon;
	/**
	 * Stays false with the user-list constructor, so that path always reads m_listUserNameId.
	 */
	private boolean m_isNo;

	public AdapterSettingMange(Context context, List<StructUserId> lsUserNameId) {
		m_context = context;
		m_listUserNameId = lsUserNameId;
	}
	public AdapterSettingMange(Context context,boolean isNo, List<StructDevice> lsNameId){
		m_context=context;
		m_listNameId = lsNameId;
		m_isNo=isNo;
	}

	/**
	 * Values 0 to 5 choose a background image. The field starts at 0, so rows show the first image
	 * unless this is called, and any other value leaves the background unset.
	 */
	public void initIcon(int Icon) {
		m_Icon = Icon;
	}

	@Override
	public int getCount() {
		if(m_isNo){
			return m_listNameId.size();
		}else {
			return m_listUserNameId.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(m_context, R.layout.item_user_manage, null);
		
		ImageView imageIcon=(ImageView) convertView.findViewById(R.id.iv_image);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvId = (TextView) convertView.findViewById(R.id.tv_id);
		
		if (m_Icon == 0) {
				imageIcon.setBackgroundResource(R.drawable.new_style_door_access_menu_small_a0);
		} else if (m_Icon == 1) {
				imageIcon.setBackgroundResource(R.drawable.new_style_door_access_menu_small_a1);
		} else if (m_Icon == 2) {
				imageIcon.setBackgroundResource(R.drawable.new_style_door_access_menu_small_a2);
		} else if (m_Icon == 3) {
				imageIcon.setBackgroundResource(R.drawable.new_style_door_access_menu_small_a3);
		} else if (m_Icon == 4) {
				imageIcon.setBackgroundResource(R.drawable.new_style_door_access_menu_small_a4);
		} else if (m_Icon == 5) {
				imageIcon.setBackgroundResource(R.drawable.new_style_door_access_menu_small_a5);
		}
		if(m_isNo){
			tvName.setText(m_listNameId.get(position).getName());
			// Device rows put a string resource prefix before the device number, while user rows
			// show the identifier as is.
			tvId.setText(m_context.getResources().getString(R.string.all_pay_unpay_no)+m_listNameId.get(position).getDevNo());
		} else {
			tvName.setText(m_listUserNameId.get(position).getName());
			tvId.setText(m_listUserNameId.get(position).getId());
		}
		
		return convertView;
	}
}
