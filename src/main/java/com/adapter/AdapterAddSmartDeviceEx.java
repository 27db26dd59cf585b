/*
 * Lists StructAddDevice entries for adding, reading each entry's fields from its string map.
 * DevType picks the icon and name, and WlType decides whether the WlId value is shown as the id.
 * Icon ids and names come from resource arrays loaded once in the constructor. Rows are recycled
 * through a cached holder on the row tag, and the add button reports its position to the
 * AdapterCallBackListener given at construction.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridania.R;
import com.tech.struct.StructAddDevice;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

public class AdapterAddSmartDeviceEx extends BaseAdapter {
    private LayoutInflater m_inflater;
    private Context m_context;
    private List<StructAddDevice> m_listAddDevice;
    private AdapterCallBackListener m_adapterCallBackListener;

    private int[] m_iconIds ;
    private String[] m_arrayDeviceName;


    public AdapterAddSmartDeviceEx(Context ctx, List<StructAddDevice> listAddDevice, AdapterCallBackListener mAdapterCallBackListener) {
        m_context = ctx;
        m_inflater = LayoutInflater.from(m_context);
        m_listAddDevice = listAddDevice;
        m_adapterCallBackListener = mAdapterCallBackListener;

        // Copies the resource ids into a plain array and recycles the TypedArray right after.
        // Entries without a resource yield 0.
        TypedArray ta = ctx.getResources().obtainTypedArray(R.array.DeviceIcon);
        m_iconIds = new int[ta.length()];
        for(int i = 0; i < ta.length(); i++){

            m_iconIds[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        m_arrayDeviceName = ctx.getResources().getStringArray(R.array.SmartDeviceText);

    }

    @Override
    public int getCount() {
        return m_listAddDevice.size();
    }

    @Override
    public StructAddDevice getItem(int s32Position) {
        return m_listAddDevice.get(s32Position);
    }

    /**
     * Child views are cached on each row's tag so recycled rows avoid new lookups.
     */
    public class ViewCache {
        private TextView tvName, tvAddr;
        private TextView tvAdded;// 设备已添加
        private Button btnAdd;
        private ImageView ivIcon;

    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }


    @Override
    public View getView(final int s32Position, View convertView, ViewGroup parent) {
        View v = null;
        ViewCache vc = null;
        StructAddDevice addDevice = getItem(s32Position);

        // Only a null convertView triggers inflation. A recycled row brings its cache on the tag.
        if (null == convertView) {
            v = m_inflater.inflate(R.layout.item_ma_add_device, null);
            vc = new ViewCache();
            vc.tvName = (TextView) v.findViewById(R.id.tv_name);
            vc.tvAddr = (TextView) v.findViewById(R.id.tv_addr);
            vc.tvAdded = (TextView) v.findViewById(R.id.tv_added);
            vc.btnAdd = (Button) v.findViewById(R.id.btn_add);
            vc.ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
            convertView=v;
            convertView.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }

        TextView tvName = vc.tvName;
        TextView tvAddr = vc.tvAddr;
        TextView tvAdded = vc.tvAdded;
        Button btnAdd = vc.btnAdd;
        ImageView ivIcon=vc.ivIcon;

        // Map values are strings, and each is passed through XmlDevice before use.
        HashMap<String, String> mapData = addDevice.getMapData();
        //设备图标
        int type=XmlDevice.getS32Value(mapData.get("DevType"));
        int devType = XmlDevice.getS32Value(mapData.get("WlType"));
        // Example: with ten icons, DevType 3 uses the fourth icon and DevType 12 falls back to the
        // default.
        if(type<m_iconIds.length){
            ivIcon.setImageResource(m_iconIds[type]);
        }else{
            ivIcon.setImageResource(R.drawable.device_wlalarm_on);
        }
        //设备名称
        if(type<m_arrayDeviceName.length) {
            tvName.setText(m_arrayDeviceName[type]);
        }else{
            tvName.setText(m_context.getString(R.string.all_sensor));
        }

        // Only WlType values 0, 3 and 12 show the WlId. Any other type shows an empty id.
        String strId="";
        //ID
        if((devType != 0)
                && (devType != 3)
                && (devType != 12)){
            strId="";
        }else{
            strId=XmlDevice.getStrValue(mapData.get("WlId"));
        }
        tvAddr.setText(strId);


        // Both branches set the visibility of both views, since a recycled row may have shown the
        // opposite state.
        if (addDevice.isAdd()) {
            btnAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.VISIBLE);

        } else {
            tvAdded.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            // The row position rides on the button's tag and is read back when the button is
            // clicked.
            btnAdd.setTag(s32Position);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int)v.getTag();
                    if(null!=m_adapterCallBackListener){
                        // Reports code 1 with the row position, then 1 and 0 as the last two
                        // arguments.
                        m_adapterCallBackListener.onListenerCallBack(1,tag,1,0);
                    }
                }
            });

        }

        return convertView;
    }

}
