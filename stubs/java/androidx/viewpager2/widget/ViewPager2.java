// Stand-in for androidx.viewpager2.widget.ViewPager2 (AndroidX is not served by the registries
// here): the pages come from a RecyclerView.Adapter, one bound holder per item, and child views
// added from outside are refused as by the library. The pager shows the page of the current item
// over the whole area, hides the others, and tells the callbacks when setCurrentItem selects
// another page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends ViewGroup {
    /** Told when another page is selected; every method does nothing unless overridden. */
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int s32Position, float fPositionOffset, int s32PositionOffsetPixels) {
        }

        public void onPageSelected(int s32Position) {
        }

        public void onPageScrollStateChanged(int s32State) {
        }
    }

    private int m_s32CurItem;
    private final List<OnPageChangeCallback> m_listCallbacks = new ArrayList<>();
    /** True while the pager adds the pages of its adapter. */
    private boolean m_bIsAddingPage;

    public ViewPager2(Context context) {
        super(context);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        m_listCallbacks.add(callback);
    }

    /** Replaces the pages by one bound holder for each item of the adapter. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        m_bIsAddingPage = true;
        removeAllViews();
        for (int i = 0; null != adapter && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
        m_bIsAddingPage = false;
        m_s32CurItem = Math.max(0, Math.min(m_s32CurItem, getChildCount() - 1));
        showCurrent();
    }

    /** Shows the page at the index (kept within the pages that exist). */
    public void setCurrentItem(int s32Item) {
        s32Item = Math.max(0, Math.min(s32Item, getChildCount() - 1));
        if (s32Item == m_s32CurItem || getChildCount() == 0) {
            return;
        }
        m_s32CurItem = s32Item;
        showCurrent();
        for (OnPageChangeCallback callback : m_listCallbacks) {
            callback.onPageSelected(s32Item);
        }
    }

    @Override
    public void onViewAdded(View child) {
        if (!m_bIsAddingPage) {
            throw new IllegalStateException("ViewPager2 does not support direct child views");
        }
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        showCurrent();
    }

    /** Only the child of the current item is visible. */
    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == m_s32CurItem ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onMeasure(int s32WidthSpec, int s32HeightSpec) {
        setMeasuredDimension(getDefaultSize(0, s32WidthSpec), getDefaultSize(0, s32HeightSpec));
        int s32ChildWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int s32ChildHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(s32ChildWidthSpec, s32ChildHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean bChanged, int s32Left, int s32Top, int s32Right, int s32Bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, s32Right - s32Left, s32Bottom - s32Top);
        }
    }
}
