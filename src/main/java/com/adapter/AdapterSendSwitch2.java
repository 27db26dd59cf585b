/*
 * Lists eight switch commands in two groups of four, numbered 5 to 8. Positions 0 to 3 show the
 * switch-on label plus a number, and positions 4 to 7 show the switch-off label plus a number,
 * each with its selector icon. Every getView call inflates a new row.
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

public class AdapterSendSwitch2 extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	public AdapterSendSwitch2(Context context) {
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
		
		// Position 0 gives the on label plus 5 and position 3 gives plus 8. Position 4 gives the
		// off label plus 5 (4 plus 1) and position 7 gives plus 8.
		if(position<4){
			textName.setText(m_Context.getString(com.pridania.R.string.send_switch_on)+(position+5));
			imageIcon.setImageResource(R.xml.send_switch_on_selector);
		}

		else{
			textName.setText(m_Context.getString(com.pridania.R.string.send_switch_off)+(position+1));
			imageIcon.setImageResource(R.xml.send_switch_off_selector);
		}
		
		return convertView;
	}
}
