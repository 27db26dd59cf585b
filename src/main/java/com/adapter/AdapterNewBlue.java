/*
 * Lists Bluetooth devices for selection, deriving the shown id from each device's advertised name
 * by matching a known prefix. The row at m_select is marked selected. Rows are recycled through a
 * ViewHolder that also keeps the layout's original texts, so a reused row is reset before it is
 * bound.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridania.R;

import java.util.List;

public class AdapterNewBlue extends BaseAdapter {
    private Context m_context;
    private List<BluetoothDevice> m_list;
    /**
     * -1 means no row is selected. setSelect only stores the value, so the caller must refresh the
     * adapter to redraw the rows.
     */
    private int m_select = -1;

    public AdapterNewBlue(Context context, List<BluetoothDevice> arrayList) {
        m_context = context;
        m_list = arrayList;
    }

    public void setSelect(int select) {
        m_select = select;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * The lint check for getName()'s Bluetooth permission is suppressed, so the permission must
     * already be granted when rows are bound.
     */
    @SuppressLint("MissingPermission")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.item_blue_config_wifi, null);
            holder = new ViewHolder();
            holder.ivSelect = convertView.findViewById(R.id.tv_add);
            holder.tvId = convertView.findViewById(R.id.tv_dev_id);
            holder.tvType = convertView.findViewById(R.id.tv_type);
            // The layout's default id and type text are captured once per inflated row, and
            // restored below before each bind.
            holder.defaultId = holder.tvId.getText();
            holder.defaultType = holder.tvType.getText();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice bluetoothDevice = m_list.get(position);
        // Restoring the defaults first stops a recycled row from showing the previous device's id
        // or type.
        holder.tvId.setText(holder.defaultId);
        holder.tvType.setText(holder.defaultType);
        // contains() matches the prefix anywhere in the name, and the first matching branch wins.
        // getName() must not be null. split keeps the text after the prefix, so "ZWBLE_12345"
        // shows "12345". A name that ends with the prefix yields a one-element array, and index 1
        // then throws.
        if(bluetoothDevice.getName().contains("ZWBLE_")){
            holder.tvId.setText(bluetoothDevice.getName().split("ZWBLE_")[1]);
        }else if(bluetoothDevice.getName().contains("FuBLE-")){
            holder.tvId.setText(bluetoothDevice.getName());
            // Only FuBLE rows set the type text, and names matching no prefix set no id. Those
            // rows show the layout's default text.
            holder.tvType.setText(R.string.all_alarm_host);
        }else if(bluetoothDevice.getName().contains("HA-")){
            holder.tvId.setText(bluetoothDevice.getName());
        }else if(bluetoothDevice.getName().contains("MeainNvr-")){
            holder.tvId.setText(bluetoothDevice.getName().split("MeainNvr-")[1]);
        }else if(bluetoothDevice.getName().contains("MABLE-")){
            holder.tvId.setText(bluetoothDevice.getName().split("MABLE-")[1]);
        }
        // Every row has its selected state set, so recycled rows cannot stay marked after the
        // selection moves.
        if (m_select == position) {
            holder.ivSelect.setSelected(true);
        } else {
            holder.ivSelect.setSelected(false);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView ivSelect;
        TextView tvId;
        TextView tvType;
        CharSequence defaultId;
        CharSequence defaultType;
    }
}
