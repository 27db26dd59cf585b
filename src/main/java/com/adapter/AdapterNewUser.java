/*
 * Displays StructNameId entries as rows in the item_user_info layout, the same layout the device
 * list uses. The type passed to the constructor picks one icon for every row: 0 gives the user
 * icon and any other value gives the device icon. Name, id and time are shown as text, and the
 * status view gets a fixed background instead of text.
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
import com.tech.struct.StructNameId;

import java.util.List;

public class AdapterNewUser extends BaseAdapter {

    private final LayoutInflater m_inflater;
    private Context m_context;
    private List<StructNameId> m_listNameId;
    /**
     * Set only in the constructor, so it applies to all rows for the adapter's lifetime.
     */
    private int m_type = 0;
    public AdapterNewUser(Context context, List<StructNameId> listNameId, int type) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_type = type;
        m_listNameId = listNameId;
    }

    @Override
    public int getCount() {
        return m_listNameId.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view argument is ignored.
        ViewHolder viewHolder = new ViewHolder();
        view = m_inflater.inflate(R.layout.item_user_info, null);
        viewHolder.Image = (ImageView)view.findViewById(R.id.iv_image);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tvId = (TextView) view.findViewById(R.id.tv_id);
        viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
        if(m_type == 0){
            viewHolder.Image.setImageResource(R.drawable.ai_user_big);
        }else{
            viewHolder.Image.setImageResource(R.drawable.new_dev_ic_eavs_offline);
        }
        // Concatenating with "" makes a null name, id or time display as the text "null" instead
        // of throwing.
        viewHolder.tvName.setText(""+m_listNameId.get(i).getName());
        viewHolder.tvId.setText(""+m_listNameId.get(i).getId());
        viewHolder.tvTime.setText(""+m_listNameId.get(i).getTime());
        // Every row gets the same status background, and this view's text is never set.
        viewHolder.tvStatus.setBackgroundResource(R.drawable.all_next_gary);
        return view;
    }
    class ViewHolder {
        ImageView Image;
        TextView tvName;
        TextView tvId;
        TextView tvTime;
        TextView tvStatus;
    }
}
