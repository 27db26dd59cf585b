/*
 * Shows payment types in groups, where each outer row is a group title with a three-column grid of
 * that group's icons and names under it. The constructor flattens the insertion-ordered map into
 * two index-aligned lists, group keys and group maps, which both the outer rows and the inner grid
 * adapters read by group index. A tap on a grid cell becomes one running index across all groups
 * and is passed to the callback set with setCallback.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.PayInfo;
import com.pridania.R;
import com.view.ExpandableGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//绑定到各个控件的适配器
public class AdapterPay	extends BaseAdapter {
	
	private LayoutInflater m_inflater;
	private AdaptPayType adaptPayType;
	
	/**
	 * Group titles in map order, where entry i pairs with entry i of m_listName.
	 */
	private List m_listType;
	/**
	 * Each group's Map<Integer, PayInfo>, at the same index as its title.
	 */
	private List m_listName;
	//支付类型分组
	private LinkedHashMap<String , Map<Integer, PayInfo>> m_MapDevType;
	//*****************************************//
	//构造
	//*****************************************//
	public AdapterPay(Context context, LinkedHashMap<String, Map<Integer,PayInfo>> map) {
		m_inflater = LayoutInflater.from(context);
		
		m_MapDevType = map;
		// Init fills the lists only once, here. The map is expected to stay unchanged, since
		// getCount reads the map while rows read the lists.
		Init();
	}

	//*****************************************//
	//获取数量
	//*****************************************//
	@Override
	public int getCount() {
		return m_MapDevType.size();
	}

	//*****************************************//
	//初始化数据结构
	//*****************************************//
	private void Init()
	{
		m_listType = new ArrayList();
		m_listName = new ArrayList();
		
		Iterator iter = m_MapDevType.entrySet().iterator();
		while (iter.hasNext()) {
		  Map.Entry entry = (Map.Entry) iter.next();
		  Object key = entry.getKey();
		  Object val = entry.getValue();
		  m_listType.add(key);
		  m_listName.add(val);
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
	public View getView(final int position, View view, ViewGroup parent) {
		View convertView = m_inflater.inflate(R.layout.item_pay_type_add, null);
		ViewCache cache = new ViewCache();
		cache.tvType = (TextView)convertView.findViewById(R.id.tv_name);
		cache.tvType.setText((String)m_listType.get(position));
		cache.gvIcon = (ExpandableGridView)convertView.findViewById(R.id.gv_type_name);
		cache.gvIcon.setNumColumns(3);
		// Each group's grid gets its own adapter bound to this group index.
		adaptPayType = new AdaptPayType(position);
		cache.gvIcon.setAdapter(adaptPayType);
		return convertView;
	}

	class ViewCache { 
        TextView tvType; 
        ExpandableGridView gvIcon;
    } 
	
	//*****************************************//
	//绑定到设备结构内部的gridView
	//*****************************************//
	class AdaptPayType	extends BaseAdapter {

		private int m_Position = 0;
		
		public AdaptPayType(int nPosition){
			m_Position = nPosition;
		}

		@Override
		public int getCount() {
			Map<Integer, PayInfo> mps = (Map<Integer, PayInfo>) m_listName.get(m_Position);
			return mps.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Map<Integer, PayInfo> mps = (Map<Integer, PayInfo>) m_listName.get(m_Position);
			// Cells are looked up by an Integer key equal to the cell position, so each group map
			// needs keys 0 to size-1. A missing key gives null, and getSrc then throws.
			PayInfo payStruct = mps.get(position);
			convertView = m_inflater.inflate(R.layout.item_pay_type, null);
			ImageView iv = (ImageView)convertView.findViewById(R.id.iv_type);
			TextView tv = (TextView)convertView.findViewById(R.id.tv_name);

			iv.setImageResource(payStruct.getSrc());
			tv.setText(payStruct.getTypeName());
						
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 全局序号 = 前面各分组的数量之和 + 组内位置
					int orgIndex[] = new int[1];
					orgIndex[0] = m_Position;
					int dustId[] = new int[1];
					dustId[0] = 0;
					// Adds up the sizes of all earlier groups, so with sizes 2, 3 and 4, tapping
					// cell 1 of group 2 gives 2+3+1 = 6.
					while(orgIndex[0] - 1 >= 0){
						Map<Integer, PayInfo> mps = (Map<Integer, PayInfo>) m_listName.get(orgIndex[0] - 1);
						dustId[0] = mps.size() + dustId[0];
						orgIndex[0] = orgIndex[0] - 1;
					}
					dustId[0] = dustId[0] + position;
					onItemClick(dustId[0]);
					
				}
			});
			return convertView;
		}

		/**
		 * Drops the tap when no callback has been set.
		 */
		private void onItemClick(int zpos){
			if(callback != null){
				callback.onItemClick(zpos);
			}				
		}
	}
	
	public interface MyAdapterCallback { 
		public void onItemClick(int position); 
	}
     
    /**
     * There is one listener, setCallback replaces it, and null turns tap reporting off.
     */
    private MyAdapterCallback callback; 
     
    public void setCallback(MyAdapterCallback callback) { 
    	this.callback=callback; 
    } 
}
