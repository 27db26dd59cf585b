/*
 * RecyclerView adapter with two modes chosen at construction. Type 0 shows summary tiles with a
 * count, and any other type shows named entries with an icon. Both modes use one layout and one
 * holder class. The constructor stores the list only in the field for its mode, and clicks on an
 * item report its adapter position to the listener set through setOnItemClickListner.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridania.R;
import com.tech.struct.StructUserId;

import java.util.ArrayList;

public class AdaptQuery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StructUserId> m_listTop;
    private ArrayList<StructUserId> m_listNameId;
    private Context m_context;
    private int m_type;

    /**
     * The type is fixed for the adapter's life, and getItemCount and onBindViewHolder branch on it
     * to pick the same list filled here.
     */
    public AdaptQuery(Context context, int type, ArrayList<StructUserId> list) {
        m_type = type;
        m_context = context;
        if (type == 0) {
            m_listTop = list;
        } else {
            m_listNameId = list;
        }
    }

    /**
     * Receives the adapter position of a tapped item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListner(OnItemClickListener listner) {
        onItemClickListener = listner;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroupParent, int viewType) {
        // Inflated against the parent but not attached, so the RecyclerView can size and add the
        // item itself.
        View mView = LayoutInflater.from(m_context).inflate(R.layout.item_query_middle_new, viewGroupParent, false);
        return new ViewHolderNormal(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolderNormal holder = (ViewHolderNormal) viewHolder;
        if (m_type == 0) {
            // The tile background follows position: the first tile gets the area style, the second
            // the user style, and every later one the device style.
            if (i == 0) {
                holder.lyType.setBackgroundResource(R.drawable.new_style_report_ic_area);
            } else if (i == 1) {
                holder.lyType.setBackgroundResource(R.drawable.new_style_report_ic_user);
            } else {
                holder.lyType.setBackgroundResource(R.drawable.new_style_report_ic_dev);
            }
            StructUserId model = m_listTop.get(i);
            holder.tvName.setText(model.getType());
            holder.tvNum.setText(String.valueOf(model.getNum()));
            // The icon is hidden in summary mode. Holders are reused across positions, so
            // visibility is set on each bind.
            holder.IvIcon.setVisibility(View.GONE);
        } else {
            holder.lyType.setBackgroundResource(R.drawable.linearlayout_pay_cencus);
            StructUserId model = m_listNameId.get(i);
            holder.tvName.setText(model.getType());
            // Name-and-icon mode draws the name in black, hides the count and shows
            // model.getIcon() as an image resource.
            holder.tvName.setTextColor(Color.BLACK);
            holder.tvNum.setVisibility(View.GONE);
            holder.IvIcon.setVisibility(View.VISIBLE);
            holder.IvIcon.setImageResource(model.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list the constructor filled for this type.
        if (m_type == 0) {
            return m_listTop.size();
        } else {
            return m_listNameId.size();
        }
    }

    /**
     * Declared as an inner class so its click handler can read the adapter's current listener.
     */
    public class ViewHolderNormal extends RecyclerView.ViewHolder {

        public LinearLayout lyType;
        public TextView tvName;
        public TextView tvNum;
        public ImageView IvIcon;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            lyType = itemView.findViewById(R.id.ly_type);
            tvName = itemView.findViewById(R.id.tv_type);
            tvNum = itemView.findViewById(R.id.textView_table);
            IvIcon = itemView.findViewById(R.id.iv_dev_type);
            // The listener is set once per holder and looks up the position at click time, so it
            // stays correct after the holder is rebound.
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (onItemClickListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION is returned while the holder has no adapter position. Such
                        // clicks are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClick(position);
                        }

                    }
                }
            });
        }
    }
}
