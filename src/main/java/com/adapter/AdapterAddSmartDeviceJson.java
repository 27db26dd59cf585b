/*
 * Feeds a list with one row per NewDevInfo in the supplied list. Each row shows a label picked by
 * device type, a fixed icon and the device id, and then either an "added" marker or an add button.
 * Child views are looked up once per inflated row and kept in a ViewCache stored as the row's tag.
 * Pressing add reports that row's position to the callback listener with action code 1. The list
 * is held by reference, so changes the caller makes to it show only after notifyDataSetChanged.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.NewDevInfo;
import com.pridania.R;

import java.util.List;

public class AdapterAddSmartDeviceJson extends BaseAdapter
{
	private List<NewDevInfo> m_listAddDevice;
	private LayoutInflater m_inflater;
	private AdapterCallBackListener m_adapterCallBackListener;
	private String[] m_arrayDeviceName;
	private Context m_context;
	
	public AdapterAddSmartDeviceJson(Context context, List<NewDevInfo> listAddDevice,
										AdapterCallBackListener adapterCallBackListener)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		m_listAddDevice = listAddDevice;
		m_adapterCallBackListener = adapterCallBackListener;
		
		// Labels are indexed by device type; getView shows a generic sensor label for types past
		// the end of this array.
		m_arrayDeviceName = context.getResources().getStringArray(R.array.SmartDeviceTextSt);
	}
	
	@Override
	public int getCount()
	{
		int s32Size = 0;
		// Reads the shared list each time, so the count follows items the caller has added or
		// removed.
		s32Size = m_listAddDevice.size();
		return s32Size;
	}

	@Override
	public NewDevInfo getItem(int position)
	{
		return m_listAddDevice.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		NewDevInfo newDevInfo = getItem(position);
		ViewCache viewCache = null;
		TextView tvName = null;
		TextView tvAddr = null;
		TextView tvAdded = null;
		Button btnAdd = null;
		ImageView ivIcon = null;
		
		// A new row looks up its five child views and stores them in the tag; a recycled row takes
		// them back from the tag, so every recycled view must have come from this adapter.
		if(convertView == null)
		{
			viewCache = new ViewCache();
			convertView = m_inflater.inflate(R.layout.item_ma_add_device, null);
			tvName = (TextView)convertView.findViewById(R.id.tv_name);
			tvAddr = (TextView)convertView.findViewById(R.id.tv_addr);
			tvAdded = (TextView)convertView.findViewById(R.id.tv_added);
			btnAdd = (Button)convertView.findViewById(R.id.btn_add);
			ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			viewCache.tvName = tvName;
			viewCache.tvAddr = tvAddr;
			viewCache.tvAdded = tvAdded;
			viewCache.btnAdd = btnAdd;
			viewCache.ivIcon = ivIcon;
			convertView.setTag(viewCache);
		}
		else
		{
			viewCache = (ViewCache)convertView.getTag();
			tvName = viewCache.tvName;
			tvAddr = viewCache.tvAddr;
			tvAdded = viewCache.tvAdded;
			btnAdd = viewCache.btnAdd;
			ivIcon = viewCache.ivIcon;
		}
		
		// Example: with a 10-entry array, type 3 shows entry 3, while type 10 or higher shows the
		// generic sensor label.
		if(newDevInfo.getType()< m_arrayDeviceName.length)
		{
			tvName.setText(m_arrayDeviceName[newDevInfo.getType()]);
		}
		else
		{
			tvName.setText(m_context.getString(R.string.all_sensor));
		}
		ivIcon.setImageResource(R.drawable.device_colorlight_on);

		String id = newDevInfo.getId();


		// A null or empty id is shown as an empty string.
		tvAddr.setText(TextUtils.isEmpty(id)?"":id);
		
		// Both branches set both visibilities because a recycled row may still show the other
		// state.
		if(newDevInfo.isAdded())
		{
			btnAdd.setVisibility(View.GONE);
			tvAdded.setVisibility(View.VISIBLE);
		}
		else		
		{
			tvAdded.setVisibility(View.GONE);
			btnAdd.setVisibility(View.VISIBLE);
			// The click handler reads the position from the button's tag, so it reports whichever
			// row the button belongs to at the moment of the click.
			btnAdd.setTag(position);
			btnAdd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int s32Position = (Integer)v.getTag();
					if(null != m_adapterCallBackListener)
					{
						// Action code 1 with the row position; the last two arguments are always 0
						// here.
						m_adapterCallBackListener.onListenerCallBack(1,s32Position, 0, 0);
					}

				}
			});
		}
		
		return convertView;
	}
	
	public class ViewCache
	{
		private TextView tvName;
		private TextView tvAddr;
		private TextView tvAdded;
		private Button btnAdd;
		private ImageView ivIcon;
	}
}
