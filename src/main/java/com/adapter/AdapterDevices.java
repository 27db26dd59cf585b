/*
 * Binds a list of StructUserId records to RecyclerView rows that show an ID label, a name and a
 * status icon. onCreateViewHolder inflates item_device and gives each ViewHolderNormal a
 * back-reference to this adapter. The holder's click handlers read the adapter's listener fields
 * when a tap happens, not when the holder is built. onBindViewHolder reads the record at the bound
 * position, and getItemCount reports the list size, or zero when no list was given. The list is
 * held by reference, so the caller must notify the adapter after changing it.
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
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;

import java.util.ArrayList;

public class AdapterDevices extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These listeners belong to this adapter; each ViewHolderNormal reaches them through its adapter.
     * Setting one affects only this AdapterDevices instance.
     */
    private OnItemClickListener m_onItemClickListener;
    private OnItemLongClickListener m_onItemLongClickListener;
    private Context         m_context;
    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder never indexes into it.
     */
    private ArrayList<StructUserId> m_listUserId = null;

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(View view , int position);
    }

    public void setOnItemClickListner(OnItemClickListener onItemClickListener) {
        m_onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        m_onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Stores the caller's list itself rather than a copy; passing null yields an empty list view.
     */
    public AdapterDevices(Context context, ArrayList<StructUserId> DevListInfo) {
        LogUtil.d("AdapterDevices()");
        m_context       = context;
        m_listUserId    = DevListInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroupParent, int s32ViewType) {
        View view;

        view = LayoutInflater.from(m_context).inflate(R.layout.item_device, viewGroupParent, false);;
        ViewHolderNormal viewHolderNormal = new ViewHolderNormal(view);
        // Set after the holder is built, which is why both click handlers check m_adapter for
        // null.
        viewHolderNormal.m_adapter = this;
        return viewHolderNormal;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int s32Position) {
        ViewHolderNormal viewHolderNormal;

        viewHolderNormal = (ViewHolderNormal)viewHolder;
        // "ID:" is prepended to the record's id, so an id of 7 shows as "ID:7".
        viewHolderNormal.s_tvId.setText("ID:" + m_listUserId.get(s32Position).getId());
        viewHolderNormal.s_tvName.setText(m_listUserId.get(s32Position).getName());

        // Only a status of exactly 1 selects st_eavs; 0 or any other value falls through to the
        // offline drawable.
        if (m_listUserId.get(s32Position).getStatus() == 1) {
            viewHolderNormal.s_ivImage.setBackgroundResource(R.drawable.st_eavs);
        }
        else {
            viewHolderNormal.s_ivImage.setBackgroundResource(R.drawable.new_dev_ic_eavs_offline);
        }
    }

    @Override
    public int getItemCount() {
        if (m_listUserId != null) {
            // Logs on every call, and RecyclerView calls this often during layout and scrolling.
            LogUtil.d("m_listUserId.size() = " + m_listUserId.size());
            return m_listUserId.size();
        }
        else {
            return 0;
        }
    }

    public static class ViewHolderNormal extends RecyclerView.ViewHolder {
        public TextView s_tvId;
        public TextView s_tvName;
        public ImageView s_ivImage;
        private AdapterDevices m_adapter;

        public ViewHolderNormal(View viewItem) {
            super(viewItem);

            s_ivImage   = (ImageView) itemView.findViewById(R.id.iv_image);
            s_tvId      = (TextView) itemView.findViewById(R.id.tv_id);
            s_tvName    = (TextView) itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (m_adapter != null && m_adapter.m_onItemClickListener != null) {
                        // getLayoutPosition is the row's position as currently drawn, which can
                        // lag the adapter's data while updates are pending.
                        m_adapter.m_onItemClickListener.onItemClick(view, ViewHolderNormal.this.getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (m_adapter != null && m_adapter.m_onItemLongClickListener != null) {
                        m_adapter.m_onItemLongClickListener.onItemLongClick(view, ViewHolderNormal.this.getLayoutPosition());
                    }

                    // Returning true consumes the long press, so no ordinary click follows it,
                    // even when no long-click listener is set.
                    return true;
                }
            });
        }
    }
}
