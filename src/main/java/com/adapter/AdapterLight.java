/*
 * Lists Light entries as switch rows labelled from getI and getN, with the SlipButton on whenever
 * getS is nonzero. Toggling a switch calls the CallBackListener's onVideoCallBack with 0, the row
 * position and "T" for on or "F" for off. The adapter does not change the Light's state itself.
 * setCallBackListener must be called before the user toggles any switch.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.Light;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.view.SlipButton;

import java.util.List;

public class AdapterLight extends BaseAdapter {

    private Context 			m_context;
    private LayoutInflater m_inflater;
    private List<Light> 	m_list;
    private CallBackListener m_callBackListener;

    public AdapterLight(Context context, List<Light> list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
    }

    public void setCallBackListener(CallBackListener callBackListener){
        m_callBackListener = callBackListener;
    }

    public int getCount() { return m_list.size();}

    public Object getItem(int position) { return position;}

    public long getItemId(int position) { return position;}

    /**
     * position is final so the switch listener below can capture it for its callback.
     */
    public View getView(final int position, View convertView, ViewGroup parent){
        View view = m_inflater.inflate(R.layout.item_switch, null);
        Light light= m_list.get(position);
        ViewHolder holder = new ViewHolder();
        holder.tvDevName = (TextView) view.findViewById(R.id.tv_name);
        holder.slipButton= (SlipButton)view.findViewById(R.id.iv_switch);
        // Label is getI followed by getN in parentheses; values 2 and Porch would show as
        // "2(Porch)".
        holder.tvDevName.setText(light.getI() + "(" + light.getN() + ")");
        // Only 0 means off; any other value of getS shows the switch on.
        if(light.getS() == 0){
            holder.slipButton.setSelect(false);
        }else {
            holder.slipButton.setSelect(true);
        }
        // Each call inflates a new row, so every row gets its own listener bound to its own
        // position.
        holder.slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean s) {
                if(s){
                    // The first argument is always 0 here, so the listener tells rows apart only
                    // by position and the "T"/"F" string.
                    m_callBackListener.onVideoCallBack(0,position,"T");
                }else {
                    m_callBackListener.onVideoCallBack(0,position,"F");
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tvDevName;
        SlipButton slipButton;
    }
}
