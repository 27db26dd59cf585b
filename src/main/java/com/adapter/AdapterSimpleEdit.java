/*
 * Renders a settings-style list where each StructEditItem's type code chooses the row layout and
 * which fields fill it: text rows, selectable rows, headings, status icons, slide switches and
 * numbered pairs. Most types inflate a new row on every call, while types 9, 10 and 14 reuse a
 * recycled view when its tag holds the matching holder class. Slide-switch rows write the new
 * state back into the item and, when m_callBackListener is set, report it with the row position.
 * The row count is cached and refreshed only in notifyDataSetChanged, so that must be called after
 * the list changes size.
 */
package com.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEditItem;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本编辑
 *
 */
public class AdapterSimpleEdit extends BaseAdapter
{
	private LayoutInflater m_inflater;
	
	/**
	 * The list passed in is kept by reference, so changes made elsewhere show here after
	 * notifyDataSetChanged. A null argument becomes an empty list, giving a count of 0.
	 */
	private List<StructEditItem> m_listEditItem;
	private Context m_context;
	/**
	 * Cached list size returned by getCount. It lags the list until notifyDataSetChanged refreshes
	 * it.
	 */
	private int m_s32Size;
	/**
	 * Receives switch changes as (0, position, "T" or "F"), and each call checks it for null
	 * first.
	 */
	private CallBackListener m_callBackListener;
	public AdapterSimpleEdit(Context context, List<StructEditItem> listEditItem)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		if(listEditItem!=null){
			this.m_listEditItem = listEditItem;
		}else{
			m_listEditItem = new ArrayList<StructEditItem>();
		}
		
		m_s32Size=m_listEditItem.size();
	}
	@Override
	public int getCount()
	{
		return m_s32Size;
	}

	/**
	 * Returns the item itself rather than the position. An out-of-range position throws from
	 * List.get.
	 */
	@Override
	public StructEditItem getItem(int s32Position)
	{
		return m_listEditItem.get(s32Position);
	}

	@Override
	public long getItemId(int s32Position)
	{
		return s32Position;
	}
	
	/**
	 * Refreshes the cached size before the base class notifies observers, so the list reads the
	 * new count when it redraws.
	 */
	@Override
	public void notifyDataSetChanged() {
		m_s32Size=m_listEditItem.size();
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int s32Position, View viewConvert, ViewGroup parent)
	{
		// editable text rows
		if (m_listEditItem.get(s32Position).getType() == 1 || m_listEditItem.get(s32Position).getType() == 3 || m_listEditItem.get(s32Position).getType() == 6) {
			// Types 1, 3 and 6 share the edit row. The arrow is hidden for items that are not
			// editable, and because the row is new each time it never has to be shown again.
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
			((TextView)viewConvert.findViewById(R.id.tv_title)).setText(m_listEditItem.get(s32Position).getTitle());
			((TextView)viewConvert.findViewById(R.id.tv_content)).setText(m_listEditItem.get(s32Position).getContent());
			ImageView ivNext=(ImageView) viewConvert.findViewById(R.id.iv_next);
			if (!m_listEditItem.get(s32Position).isEdit()) {
				ivNext.setVisibility(View.INVISIBLE);
			}

		} else if(m_listEditItem.get(s32Position).getType()==9){
			ViewCache viewCache;
			// A recycled view is reused only when its tag is a ViewCache. Views from other
			// layouts, which carry no tag or a SwitchViewCache, are replaced by a new type-list
			// row.
			if (viewConvert == null || !(viewConvert.getTag() instanceof ViewCache)) {
				viewConvert = m_inflater.inflate(R.layout.item_type_list, null);
				viewCache = new ViewCache(viewConvert);
				viewConvert.setTag(viewCache);
			} else {
				viewCache = (ViewCache) viewConvert.getTag();
			}
			viewCache.getTitleView().setText(m_listEditItem.get(s32Position).getTitle());
			viewCache.getContentView().setText(m_listEditItem.get(s32Position).getContent());
			
			// Set visible on every bind because a row recycled from a type 10 item has the arrow
			// hidden.
			viewConvert.findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
		} else if(m_listEditItem.get(s32Position).getType()==10){
			// type list without the next arrow
			ViewCache viewCache;
			if (viewConvert == null || !(viewConvert.getTag() instanceof ViewCache)) {
				viewConvert = m_inflater.inflate(R.layout.item_type_list, null);
				viewConvert.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
				viewCache = new ViewCache(viewConvert);
				viewConvert.setTag(viewCache);
			} else {
				viewCache = (ViewCache) viewConvert.getTag();
			}
			viewCache.getTitleView().setText(m_listEditItem.get(s32Position).getTitle());
			viewCache.getContentView().setText(m_listEditItem.get(s32Position).getContent());

			// Hidden again on reuse, since a recycled type 9 row shows the arrow.
			viewConvert.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
		} else if(m_listEditItem.get(s32Position).getType()==2){
			viewConvert = m_inflater.inflate(R.layout.item_ma_enable_slide, null);
			((TextView)viewConvert.findViewById(R.id.tv_item_title)).setText(m_listEditItem.get(s32Position).getTitle());
			
			SlipButton sbtn=(SlipButton) viewConvert.findViewById(R.id.sbtn_zone_bypass);
			sbtn.setSelect(m_listEditItem.get(s32Position).isEnable());
			// The position travels in the button's tag and the listener reads it back, so the
			// callback names the row that was toggled.
			sbtn.setTag(s32Position);
			sbtn.setOnChangedListener(new SlipButton.OnChangedListener() {
				@Override
				public void OnChanged(View v, boolean CheckState)
				{
					int s32Position= (Integer) v.getTag();
					// The item is updated before the callback, so the listener sees the new enable
					// state if it reads the list. "T" is sent for on and "F" for off.
					if(CheckState){
						m_listEditItem.get(s32Position).setEnable(true);
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(0, s32Position, "T");
						}
					}else{
						m_listEditItem.get(s32Position).setEnable(false);
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(0, s32Position, "F");
						}
					}
					
				}
			});
		} else if(m_listEditItem.get(s32Position).getType()==4){
			// Type 4 shows the empty layout and binds no item fields.
			viewConvert = m_inflater.inflate(R.layout.item_ma_empty, null);
		} else if(m_listEditItem.get(s32Position).getType() == 8) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_selector, null);
			((TextView)viewConvert.findViewById(R.id.tv_title)).setText(m_listEditItem.get(s32Position).getTitle());
			ImageView ivSelected=((ImageView)viewConvert.findViewById(R.id.iv_selected));
			// The check mark is visible only for the selected item.
			if(m_listEditItem.get(s32Position).isSelected()){
				ivSelected.setVisibility(View.VISIBLE);
			} else {
				ivSelected.setVisibility(View.INVISIBLE);
			}
		} else if(m_listEditItem.get(s32Position).getType() == 7) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_title, null);
			((TextView)viewConvert.findViewById(R.id.tv_title)).setText(m_listEditItem.get(s32Position).getTitle());
			// The content view keeps its layout state unless the content is non-empty, so a null
			// or empty string leaves it untouched.
			if (!TextUtils.isEmpty(m_listEditItem.get(s32Position).getContent())) {
				TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
				tvContent.setVisibility(View.VISIBLE);
				tvContent.setText(m_listEditItem.get(s32Position).getContent());
			}
		} else if(m_listEditItem.get(s32Position).getType() == 5) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_title, null);
			// Type 5 takes its icon and title from resource ids rather than strings. An icon id of
			// 0 leaves the icon view as inflated.
			int iconRes = m_listEditItem.get(s32Position).getIconRes();
			if (iconRes != 0) {
				ImageView iv = (ImageView) viewConvert.findViewById(R.id.iv_icon);
				iv.setImageResource(iconRes);
				iv.setVisibility(View.VISIBLE);
			}
			((TextView)viewConvert.findViewById(R.id.tv_title)).setText(m_listEditItem.get(s32Position).getTitleRes());
		} else if(m_listEditItem.get(s32Position).getType() == 13) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_title, null);
			((TextView)viewConvert.findViewById(R.id.tv_title)).setText(m_listEditItem.get(s32Position).getTitle());
			TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(m_listEditItem.get(s32Position).getContent());
			// Type 13 always shows the content and hides the arrow, unlike type 7.
			viewConvert.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
		} else if(m_listEditItem.get(s32Position).getType() == 15) {
			viewConvert = m_inflater.inflate(R.layout.item_simple_text_full_display, null);
			((TextView) viewConvert.findViewById(R.id.tv_title)).setText(m_listEditItem.get(s32Position).getTitle());
			((TextView) viewConvert.findViewById(R.id.tv_content)).setText(m_listEditItem.get(s32Position).getContent());
		} else if(m_listEditItem.get(s32Position).getType() == 14) {
			SwitchViewCache switchViewCache;
			// Uses the same reuse rule as the ViewCache rows, keyed on SwitchViewCache, so a
			// recycled smart-switch row keeps the views it already found.
			if (viewConvert == null || !(viewConvert.getTag() instanceof SwitchViewCache)) {
				viewConvert = m_inflater.inflate(R.layout.item_setting_smart_switch, null);
				switchViewCache = new SwitchViewCache(viewConvert);
				viewConvert.setTag(switchViewCache);
			} else {
				switchViewCache = (SwitchViewCache) viewConvert.getTag();
			}
			switchViewCache.getTitleView().setText(m_listEditItem.get(s32Position).getTitle());

			int status = m_listEditItem.get(s32Position).getStatus();
			ImageView imageStatus = switchViewCache.getStatusView();
			// Status 1 shows the on image, 0 and 3 the off image, and 2 the unknown image. Any
			// other value sets no image, so a reused row keeps the image it had.
			switch (status) {
				case 1: {
					//开
					imageStatus.setImageResource(R.drawable.device_colorlight_on);
				} break;
				case 0: {
					// 关
					imageStatus.setImageResource(R.drawable.device_colorlight_off);
				} break;
				case 2: {
					//未知
					imageStatus.setImageResource(R.drawable.device_colorlight_unknown);
				} break;
				case 3: {
					//未注册
					imageStatus.setImageResource(R.drawable.device_colorlight_off);
				} break;
			}

			SlipButton sbtn = switchViewCache.getButtonView();
			sbtn.setSelect(m_listEditItem.get(s32Position).isEnable());
			// The tag is rewritten and the listener replaced on every bind, so a recycled button
			// reports its current row rather than the one it was built for.
			sbtn.setTag(s32Position);
			sbtn.setOnChangedListener(new SlipButton.OnChangedListener() {
				@Override
				public void OnChanged(View v, boolean CheckState)
				{
					int s32Position= (Integer) v.getTag();
					if(CheckState){
						m_listEditItem.get(s32Position).setEnable(true);
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(0, s32Position, "T");
						}
					}else{
						m_listEditItem.get(s32Position).setEnable(false);
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(0, s32Position, "F");
						}
					}

				}
			});
		} //过滤设备列表
		else if(m_listEditItem.get(s32Position).getType() == 11) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
			((TextView)viewConvert.findViewById(R.id.tv_title)).setText(m_listEditItem.get(s32Position).getTitle());
			TextView tvContent = (TextView) viewConvert.findViewById(R.id.tv_content);
			// Type 11 reuses the edit row but gives the content view no input type.
			tvContent.setInputType(InputType.TYPE_NULL);
			tvContent.setText(m_listEditItem.get(s32Position).getContent());
		} else if (m_listEditItem.get(s32Position).getType() == 12) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_simple_status_icon, null);
			((TextView)viewConvert.findViewById(R.id.tv_title)).setText(m_listEditItem.get(s32Position).getTitle());
			TextView tvStatus = (TextView) viewConvert.findViewById(R.id.tv_status);
			int status = m_listEditItem.get(s32Position).getStatus();
			ImageView imageStatus = (ImageView) viewConvert.findViewById(R.id.iv_status);
			// Statuses 0 to 2 pick a light image and hide the text. Status 3 hides the image and
			// shows the unregistered string instead, and other values leave the row as inflated.
			switch (status) {
				case 1: {
					//设备在线
					imageStatus.setImageResource(R.drawable.device_colorlight_on);
					tvStatus.setVisibility(View.GONE);
				} break;
				case 0: {
					//设备离线
					imageStatus.setImageResource(R.drawable.device_colorlight_off);
					tvStatus.setVisibility(View.GONE);
				} break;
				case 2: {
					//设备状态未知
					imageStatus.setImageResource(R.drawable.device_colorlight_unknown);
					tvStatus.setVisibility(View.GONE);
				} break;
				case 3: {
					//设备未注册
					imageStatus.setVisibility(View.GONE);
					tvStatus.setVisibility(View.VISIBLE);
					tvStatus.setText(m_context.getString(R.string.all_unregister));
				} break;
			}

		} else if (m_listEditItem.get(s32Position).getType() == 16) {
			viewConvert = m_inflater.inflate(R.layout.item_ma_pair_text, null);
			final TextView tvNum = viewConvert.findViewById(R.id.tv_num);
			TextView tvTitleFirst = viewConvert.findViewById(R.id.tv_title);
			TextView tvSubtitleFirst = viewConvert.findViewById(R.id.tv_content);
			TextView tvTitleSecond = viewConvert.findViewById(R.id.tv_title_download);
			TextView tvSubtitleSecond = viewConvert.findViewById(R.id.tv_content_sub);
			// Numbers are one-based, so position 0 shows 1.
			tvNum.setText(String.valueOf(s32Position + 1));
			tvTitleFirst.setText(m_listEditItem.get(s32Position).getTitle());
			tvSubtitleFirst.setText(m_listEditItem.get(s32Position).getContent());
			tvTitleSecond.setText(m_listEditItem.get(s32Position).getTitleSub());
			tvSubtitleSecond.setText(m_listEditItem.get(s32Position).getContentSub());
		}

		// A type with no branch returns the view passed in unchanged, which may be null or a
		// recycled view of another layout.
		return viewConvert;
	}
	/**
	 * Holder stored in the tag of type 9 and 10 rows. Each getter looks up its view once and keeps
	 * it.
	 */
	private class ViewCache {
		private View viewBase;
		private TextView tvName;
		private TextView tvContent;
		private ViewCache(View view){
			viewBase=view;
		}
		
		private TextView getTitleView(){
			if(tvName==null){
				tvName = (TextView) viewBase.findViewById(R.id.tv_title);
			}
			return tvName;
		}
		private TextView getContentView(){
			if(tvContent==null){
				tvContent = (TextView) viewBase.findViewById(R.id.tv_content);
			}
			return tvContent;
		}
	}

	/**
	 * Holder for type 14 rows that finds the title, status image and slide button lazily. Being a
	 * separate class lets the tag check tell it apart from ViewCache.
	 */
	private class SwitchViewCache {
		private View viewBase;
		private TextView tvName;
		private ImageView ivStatus;
		private SlipButton sbEnable;

		private SwitchViewCache(View view){
			viewBase = view;
		}

		private TextView getTitleView(){
			if(tvName == null){
				tvName = (TextView) viewBase.findViewById(R.id.tv_name);
			}
			return tvName;
		}
		private ImageView getStatusView(){
			if(ivStatus == null){
				ivStatus = (ImageView) viewBase.findViewById(R.id.iv_status);
			}
			return ivStatus;
		}
		private SlipButton getButtonView(){
			if(sbEnable == null){
				sbEnable = (SlipButton) viewBase.findViewById(R.id.sbtn_switch);
			}
			return sbEnable;
		}
	}
}
