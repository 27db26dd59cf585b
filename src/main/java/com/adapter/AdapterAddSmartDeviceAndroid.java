/*
 * Adapts a list of NewDevInfo entries to rows offering devices to add. Each row shows an icon and
 * a name picked by the device type, the device id, and either an add button or an already-added
 * label. Icon ids and names are loaded once in the constructor from resource arrays indexed by
 * type. Pressing add hands the row position to the AdapterCallBackListener given at construction.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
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

public class AdapterAddSmartDeviceAndroid extends BaseAdapter {
    private LayoutInflater m_inflater;
    private Context m_context;
    private List<NewDevInfo> m_listAddDevice;
    private AdapterCallBackListener m_adapterCallBackListener;

    private int[] m_iconIds ;
    private String[] m_arrayDeviceName;


    public AdapterAddSmartDeviceAndroid(Context ctx, List<NewDevInfo> listAddDevice, AdapterCallBackListener mAdapterCallBackListener) {
        m_context = ctx;
        m_inflater = LayoutInflater.from(m_context);
        m_listAddDevice = listAddDevice;
        m_adapterCallBackListener = mAdapterCallBackListener;

        // The typed array is copied into a plain int array and then recycled, as the platform
        // expects once reading is done. An entry without a resource yields 0.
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
    public NewDevInfo getItem(int s32Position) {
        return m_listAddDevice.get(s32Position);
    }

    /**
     * Holds a row's child views on the row's tag so recycled rows skip the findViewById lookups.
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
        NewDevInfo addDevice = getItem(s32Position);

        // New rows are inflated and their views cached, while recycled rows read the cache back
        // from the tag.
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

        //设备图标
        int type=addDevice.getType();
        // Types at or past the array length fall back to a default icon. For example, with five
        // icons, type 7 gets the default.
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

        String strId=addDevice.getId();
        //ID
        if((TextUtils.isEmpty(strId))){
            strId="";
        }
        tvAddr.setText(strId);


        // Both branches set the visibility of both views, so a recycled row never keeps the other
        // state.
        if (addDevice.isAdded()) {
            btnAdd.setVisibility(View.GONE);
            tvAdded.setVisibility(View.VISIBLE);

        } else {
            tvAdded.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            // The row position travels on the button's tag and is read back when the button is
            // clicked.
            btnAdd.setTag(s32Position);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int)v.getTag();
                    if(null!=m_adapterCallBackListener){
                        // Reports code 1 with the row position, followed by two zero arguments.
                        m_adapterCallBackListener.onListenerCallBack(1,tag,0,0);
                    }
                }
            });

        }

        return convertView;
    }


}
