/*
 * Lists eight switch commands in two groups of four. Positions 0 to 3 show the switch-on label
 * followed by a number, and positions 4 to 7 show the switch-off label followed by a number, each
 * with the matching selector icon. A new row is inflated on every getView call.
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

public class AdapterSendSwitch1 extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	public AdapterSendSwitch1(Context context) {
		m_Context=context;
		m_inflater=LayoutInflater.from(m_Context);
	}


	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceType")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=m_inflater.inflate(R.layout.item_common_v, null);
	
		ImageView imageIcon=(ImageView) convertView.findViewById(R.id.iv_icon);
		TextView textName=(TextView) convertView.findViewById(R.id.tv_name);
		
		// Numbers run 1 to 4 in each group: position 2 gives the on label plus 3, and position 5
		// gives the off label plus 2 (5 minus 3).
		if(position<4){
			textName.setText(m_Context.getString(com.pridania.R.string.send_switch_on)+(position+1));
			imageIcon.setImageResource(R.xml.send_switch_on_selector);
		}

		else{
			textName.setText(m_Context.getString(com.pridania.R.string.send_switch_off)+(position-3));
			imageIcon.setImageResource(R.xml.send_switch_off_selector);
		}
		
		return convertView;
	}
}
