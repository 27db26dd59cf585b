// Stand-in for androidx.viewpager.widget.ViewPager (AndroidX is not served by the registries here):
// lays its pages side by side, one pager width each, and scrolls to the current one. Only the
// current page and its two neighbours exist (made and dropped through the PagerAdapter). A
// horizontal drag moves the pages; on release it settles on the next page when dragged more than a
// quarter width, else back. Listeners hear of the selected page, scroll offsets and scroll state.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends ViewGroup {
    /** Scroll states passed to onPageScrollStateChanged. */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Told when the shown page changes or moves. */
    public interface OnPageChangeListener {
        void onPageScrolled(int s32Position, float fPositionOffset, int s32PositionOffsetPixels);

        void onPageSelected(int s32Position);

        void onPageScrollStateChanged(int s32State);
    }

    private PagerAdapter m_adapter;
    private int m_s32CurItem;
    /** Pages that exist now: position -> object returned by instantiateItem. */
    private final TreeMap<Integer, Object> m_mapPages = new TreeMap<>();
    /** Animates settling on a page. Named so because the app swaps it by reflection for a slower one. */
    private Scroller mScroller;
    /** Listener given with setOnPageChangeListener, told before the added ones. */
    private OnPageChangeListener m_listener;
    private final List<OnPageChangeListener> m_listListeners = new ArrayList<>();
    private int m_s32ScrollState = SCROLL_STATE_IDLE;
    private final int m_s32TouchSlop;
    private boolean m_bDragging;
    private float m_fDownX;
    private float m_fDownY;
    private float m_fLastX;

    /** Moves the settle animation on by one frame. */
    private final Runnable m_runnableSettle = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        m_s32TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Drops the pages of the old adapter and shows page 0 of the new one. */
    public void setAdapter(PagerAdapter adapter) {
        if (null != m_adapter) {
            m_adapter.m_viewPager = null;
            for (Map.Entry<Integer, Object> entry : m_mapPages.entrySet()) {
                m_adapter.destroyItem(this, entry.getKey(), entry.getValue());
            }
            m_mapPages.clear();
            scrollTo(0, 0);
        }
        m_adapter = adapter;
        m_s32CurItem = 0;
        if (null != adapter) {
            adapter.m_viewPager = this;
            populate();
        }
        requestLayout();
    }

    /** Moves to the page, animated once the pager has been laid out. */
    public void setCurrentItem(int s32Item) {
        setCurrentItemInternal(s32Item, getWidth() > 0, false);
    }

    public void setCurrentItem(int s32Item, boolean bSmoothScroll) {
        setCurrentItemInternal(s32Item, bSmoothScroll, false);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        m_listListeners.add(listener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        m_listener = listener;
    }

    /** Called by the adapter: drops the pages it calls gone, keeps the current page if it still exists and fills in new pages. */
    void dataSetChanged() {
        Iterator<Map.Entry<Integer, Object>> iterator = m_mapPages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Object> entry = iterator.next();
            if (m_adapter.getItemPosition(entry.getValue()) == PagerAdapter.POSITION_NONE) {
                iterator.remove();
                m_adapter.destroyItem(this, entry.getKey(), entry.getValue());
            }
        }
        int s32Count = m_adapter.getCount();
        setCurrentItemInternal(Math.max(0, Math.min(m_s32CurItem, s32Count - 1)), false, true);
        requestLayout();
    }

    private void setCurrentItemInternal(int s32Item, boolean bSmoothScroll, boolean bAlways) {
        if (null == m_adapter) {
            return;
        }
        int s32Count = m_adapter.getCount();
        if (s32Count <= 0) {
            // Pages of positions that no longer exist are given back.
            populate();
            return;
        }
        if (!bAlways && s32Item == m_s32CurItem && !m_mapPages.isEmpty()) {
            return;
        }
        s32Item = Math.max(0, Math.min(s32Item, s32Count - 1));
        boolean bSelected = s32Item != m_s32CurItem;
        m_s32CurItem = s32Item;
        populate();
        int s32X = s32Item * getWidth();
        if (bSmoothScroll && getWidth() > 0) {
            mScroller.startScroll(getScrollX(), 0, s32X - getScrollX(), 0);
            setScrollState(SCROLL_STATE_SETTLING);
            postOnAnimation(m_runnableSettle);
        } else {
            mScroller.abortAnimation();
            scrollTo(s32X, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (bSelected) {
            for (OnPageChangeListener listener : getListeners()) {
                listener.onPageSelected(s32Item);
            }
        }
    }

    /** Makes the current page and its neighbours exist and gives back all others. */
    private void populate() {
        int s32Count = m_adapter.getCount();
        Iterator<Map.Entry<Integer, Object>> iterator = m_mapPages.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Object> entry = iterator.next();
            int s32Position = entry.getKey();
            if (s32Position < m_s32CurItem - 1 || s32Position > m_s32CurItem + 1 || s32Position >= s32Count) {
                iterator.remove();
                m_adapter.destroyItem(this, s32Position, entry.getValue());
            }
        }
        for (int i = Math.max(0, m_s32CurItem - 1); i <= Math.min(s32Count - 1, m_s32CurItem + 1); i++) {
            if (!m_mapPages.containsKey(i)) {
                m_mapPages.put(i, m_adapter.instantiateItem(this, i));
            }
        }
    }

    private List<OnPageChangeListener> getListeners() {
        List<OnPageChangeListener> listListeners = new ArrayList<>();
        if (null != m_listener) {
            listListeners.add(m_listener);
        }
        listListeners.addAll(m_listListeners);
        return listListeners;
    }

    private void setScrollState(int s32State) {
        if (m_s32ScrollState != s32State) {
            m_s32ScrollState = s32State;
            for (OnPageChangeListener listener : getListeners()) {
                listener.onPageScrollStateChanged(s32State);
            }
        }
    }

    /** Page position of a child view, or the current position for a view that is no page. */
    private int getPagePosition(View child) {
        for (Map.Entry<Integer, Object> entry : m_mapPages.entrySet()) {
            if (m_adapter.isViewFromObject(child, entry.getValue())) {
                return entry.getKey();
            }
        }
        return m_s32CurItem;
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
        int s32Width = s32Right - s32Left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int s32X = null == m_adapter ? 0 : getPagePosition(child) * s32Width;
            child.layout(s32X, 0, s32X + s32Width, s32Bottom - s32Top);
        }
        if (bChanged && !m_bDragging) {
            mScroller.abortAnimation();
            scrollTo(m_s32CurItem * s32Width, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onScrollChanged(int s32Left, int s32Top, int s32OldLeft, int s32OldTop) {
        super.onScrollChanged(s32Left, s32Top, s32OldLeft, s32OldTop);
        int s32Width = getWidth();
        if (s32Width > 0) {
            int s32Position = s32Left / s32Width;
            int s32OffsetPixels = s32Left - s32Position * s32Width;
            for (OnPageChangeListener listener : getListeners()) {
                listener.onPageScrolled(s32Position, (float) s32OffsetPixels / s32Width, s32OffsetPixels);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_fDownX = m_fLastX = event.getX();
                m_fDownY = event.getY();
                m_bDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                m_bDragging = false;
                break;
            default:
                break;
        }
        return m_bDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == m_adapter || m_adapter.getCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_fDownX = m_fLastX = event.getX();
                m_fDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                if (m_bDragging) {
                    int s32MaxX = (m_adapter.getCount() - 1) * getWidth();
                    int s32X = getScrollX() + (int) (m_fLastX - event.getX());
                    m_fLastX = event.getX();
                    scrollTo(Math.max(0, Math.min(s32X, s32MaxX)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (m_bDragging) {
                    m_bDragging = false;
                    // Dragged to the left shows the next page.
                    float fMoved = event.getActionMasked() == MotionEvent.ACTION_UP ? m_fDownX - event.getX() : 0;
                    int s32Target = m_s32CurItem;
                    if (fMoved > getWidth() / 4f) {
                        s32Target++;
                    } else if (fMoved < -getWidth() / 4f) {
                        s32Target--;
                    }
                    setCurrentItemInternal(s32Target, true, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Starts dragging once the finger moved more sideways than the touch slop and than up or down. */
    private void startDragIfMoved(MotionEvent event) {
        float fDx = Math.abs(event.getX() - m_fDownX);
        if (!m_bDragging && fDx > m_s32TouchSlop && fDx > Math.abs(event.getY() - m_fDownY)) {
            m_bDragging = true;
            m_fLastX = event.getX();
            mScroller.abortAnimation();
            if (null != getParent()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }
}
