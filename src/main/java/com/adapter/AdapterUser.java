/*
 * A RecyclerView adapter that lists StructUserId entries, showing each id with an "ID:" prefix and
 * each name. The click and long-click listeners sit in static fields set through instance setters,
 * so the static nested ViewHolder can reach them without a reference to the adapter. Each holder
 * wires its item view once, when it is created, and reports the layout position at the moment of
 * the click.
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

import java.util.ArrayList;

public class AdapterUser extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These fields are static, so they are shared by every instance of this adapter: setting a
     * listener on one instance replaces it for all of them.
     */
    private static onItemClickListener onItemClickListener;
    private static onItemLongClickListener onItemLongClickListener;
    public void setOnItemClickListner(onItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
    public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener){
        this.onItemLongClickListener=onItemLongClickListener;
    }

    private Context m_context;
    private ArrayList<StructUserId> m_listNameId;


    public AdapterUser(Context context,ArrayList<StructUserId> listNameId){
        m_context=context;
        m_listNameId=listNameId;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroupParent, int s32ViewType) {
        // The view is inflated against the parent with attachToRoot false, so the parent's layout
        // params apply while RecyclerView attaches the view itself.
        View view= LayoutInflater.from(m_context).inflate(R.layout.item_user,viewGroupParent,false);
        return new ViewHolderNormal(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int s32Position) {
        ViewHolderNormal mViewHolderNormal=(ViewHolderNormal)viewHolder;
        // The id is appended to a fixed prefix; for example, an id of 5 displays "ID:5".
        mViewHolderNormal.s_tvId.setText("ID:"+m_listNameId.get(s32Position).getId());
        mViewHolderNormal.s_tvName.setText(m_listNameId.get(s32Position).getName());
    }

    @Override
    public int getItemCount() {
        return m_listNameId.size();
    }



    public static class ViewHolderNormal extends RecyclerView.ViewHolder {
        public ImageView s_ivImage;
        public TextView s_tvId;
        public TextView s_tvName;

        public ViewHolderNormal(View viewItem) {
            super(viewItem);
            s_ivImage=viewItem.findViewById(R.id.iv_image);
            s_tvId=viewItem.findViewById(R.id.tv_id);
            s_tvName=viewItem.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getLayoutPosition is read when the click happens, so it reflects the
                        // row's current place in the layout rather than the position it was bound
                        // at.
                        onItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(view, getLayoutPosition());
                    }
                    // Always returning true consumes the long press even when no listener is set,
                    // so no ordinary click fires after it.
                    return true;
                }
            });
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view,int position);
    }

    public interface onItemLongClickListener {
        void onItemLongClick(View view,int position);
    }


}
