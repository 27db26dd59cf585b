// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX is not served by the registries
// here): a view that asks its Adapter for one ViewHolder per item, binds it, and stacks the item
// views in a LinearLayout inside a ScrollView (HorizontalScrollView for a horizontal layout
// manager). notifyDataSetChanged rebinds the existing holders and adds or drops the difference.
// The offsets of the item decorations become extra margins of the item views.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    /** Items stacked top to bottom. */
    public static final int VERTICAL = LinearLayout.VERTICAL;
    /** Position of a holder that shows no item. */
    public static final int NO_POSITION = -1;

    /** Holds the item views; its orientation follows the layout manager. */
    private final LinearLayout m_layoutItems;
    /** Scrolls m_layoutItems; only child of this view. */
    private FrameLayout m_scrollView;
    private LayoutManager m_layoutManager;
    private Adapter m_adapter;
    /** Holder of item i at index i. */
    private final List<ViewHolder> m_listHolders = new ArrayList<>();
    private final List<ItemDecoration> m_listDecorations = new ArrayList<>();
    private final State m_state = new State();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_layoutItems = new LinearLayout(context);
        applyOrientation();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        m_layoutManager = layoutManager;
        layoutManager.m_recyclerView = this;
        applyOrientation();
    }

    /** Replaces the adapter and shows its items. */
    public void setAdapter(Adapter adapter) {
        if (null != m_adapter) {
            m_adapter.m_recyclerView = null;
        }
        for (ViewHolder holder : m_listHolders) {
            holder.m_s32Position = NO_POSITION;
        }
        m_listHolders.clear();
        m_layoutItems.removeAllViews();
        m_adapter = adapter;
        if (null != adapter) {
            adapter.m_recyclerView = this;
        }
        bindItems();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        m_listDecorations.add(decoration);
        for (ViewHolder holder : m_listHolders) {
            applyItemOffsets(holder);
        }
    }

    /** Puts m_layoutItems into a scroller of the layout manager's direction (vertical without one). */
    void applyOrientation() {
        int s32Orientation = null == m_layoutManager ? VERTICAL : m_layoutManager.m_s32Orientation;
        if (null != m_scrollView && m_layoutItems.getOrientation() == s32Orientation) {
            return;
        }
        if (null != m_scrollView) {
            m_scrollView.removeView(m_layoutItems);
            removeView(m_scrollView);
        }
        m_layoutItems.setOrientation(s32Orientation);
        if (VERTICAL == s32Orientation) {
            m_scrollView = new ScrollView(getContext());
            m_scrollView.addView(m_layoutItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            m_scrollView = new HorizontalScrollView(getContext());
            m_scrollView.addView(m_layoutItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        addView(m_scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Binds every item of the adapter, creating holders for new items and dropping surplus ones. */
    void bindItems() {
        int s32Count = null == m_adapter ? 0 : m_adapter.getItemCount();
        while (m_listHolders.size() > s32Count) {
            ViewHolder holder = m_listHolders.remove(m_listHolders.size() - 1);
            holder.m_s32Position = NO_POSITION;
            m_layoutItems.removeView(holder.itemView);
        }
        for (int i = 0; i < s32Count; i++) {
            ViewHolder holder;
            if (i < m_listHolders.size()) {
                holder = m_listHolders.get(i);
            } else {
                holder = m_adapter.onCreateViewHolder(this, 0);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof MarginLayoutParams) {
                    MarginLayoutParams margins = (MarginLayoutParams) params;
                    holder.m_rectMargins.set(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
                } else if (null == params) {
                    holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                m_listHolders.add(holder);
                m_layoutItems.addView(holder.itemView);
            }
            holder.m_s32Position = i;
            m_adapter.onBindViewHolder(holder, i);
            applyItemOffsets(holder);
        }
    }

    /** Sets the item's margins to its own ones plus the offsets that the decorations ask for. */
    private void applyItemOffsets(ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (!(params instanceof MarginLayoutParams)) {
            return;
        }
        Rect rectSum = new Rect(holder.m_rectMargins);
        Rect rectOffsets = new Rect();
        for (ItemDecoration decoration : m_listDecorations) {
            rectOffsets.setEmpty();
            decoration.getItemOffsets(rectOffsets, holder.itemView, this, m_state);
            rectSum.left += rectOffsets.left;
            rectSum.top += rectOffsets.top;
            rectSum.right += rectOffsets.right;
            rectSum.bottom += rectOffsets.bottom;
        }
        ((MarginLayoutParams) params).setMargins(rectSum.left, rectSum.top, rectSum.right, rectSum.bottom);
        holder.itemView.setLayoutParams(params);
    }

    /** Makes the item views and fills them with the data of each position. */
    public abstract static class Adapter<VH extends ViewHolder> {
        /** The view showing this adapter's items, if any. */
        RecyclerView m_recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int s32ViewType);

        public abstract void onBindViewHolder(VH holder, int s32Position);

        public abstract int getItemCount();

        /** Rebinds all items shown from this adapter. */
        public final void notifyDataSetChanged() {
            if (null != m_recyclerView) {
                m_recyclerView.bindItems();
            }
        }
    }

    /** One item view and the position it currently shows. */
    public abstract static class ViewHolder {
        public final View itemView;
        /** Shown position, NO_POSITION (-1) while not bound. */
        int m_s32Position = NO_POSITION;
        /** Margins the item view had from its layout, before decoration offsets. */
        final Rect m_rectMargins = new Rect();

        public ViewHolder(View itemView) {
            if (null == itemView) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return m_s32Position;
        }

        public final int getLayoutPosition() {
            return m_s32Position;
        }
    }

    /** Decides the direction the items are stacked in. */
    public abstract static class LayoutManager {
        /** VERTICAL, or any other value for a horizontal row. */
        int m_s32Orientation = VERTICAL;
        RecyclerView m_recyclerView;
    }

    /** Adds space around item views. */
    public abstract static class ItemDecoration {
        /** Fills outRect with the space wanted on each side of the item view; none by default. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Passed to decorations; holds nothing that the app reads. */
    public static class State {
    }
}
