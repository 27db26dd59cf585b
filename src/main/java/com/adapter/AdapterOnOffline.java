/*
 * Feeds a RecyclerView with StructNameId entries, showing a fixed marker icon, the id and the name
 * in item_on_off_line rows. There is a single view type: onCreateViewHolder always creates
 * ViewHolderNormal, and onBindViewHolder casts the holder back to that type. The adapter keeps the
 * caller's list reference rather than a copy.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridania.R;
import com.tech.struct.StructNameId;

import java.util.ArrayList;

public class AdapterOnOffline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context m_context;
    private ArrayList<StructNameId> m_listNameId;

    public AdapterOnOffline(Context context, ArrayList<StructNameId> data) {
        this.m_context = context;
        this.m_listNameId = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row's layout params and
        // leaves attaching the row to RecyclerView.
        return new ViewHolderNormal(LayoutInflater.from(m_context).inflate(R.layout.item_on_off_line, parent, false));
    }

    /**
     * The cast to ViewHolderNormal holds because onCreateViewHolder creates no other holder type.
     * Each bind sets all three views, so reused holders show no stale content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolderNormal) holder).s_ivImage.setImageResource(R.drawable.new_alarm_info_point);
        ((ViewHolderNormal) holder).s_tvId.setText(m_listNameId.get(position).getId());
        ((ViewHolderNormal) holder).s_tvName.setText(m_listNameId.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return m_listNameId.size();
    }

    public class ViewHolderNormal extends RecyclerView.ViewHolder {

        public ImageView s_ivImage;
        public TextView s_tvName;
        public TextView s_tvId;

        /**
         * The three views are found once per holder, so binding only has to set their content.
         */
        public ViewHolderNormal(View itemView) {
            super(itemView);
            s_ivImage = itemView.findViewById(R.id.iv_image);
            s_tvName = itemView.findViewById(R.id.tv_name);
            s_tvId = itemView.findViewById(R.id.tv_id);
        }
    }
}
