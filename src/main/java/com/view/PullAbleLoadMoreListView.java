/*
 * A ListView that asks for more data when scrolling stops with the last row visible. The
 * constructor adds a non-selectable footer holding a hidden progress circle and registers the list
 * as its own scroll listener. load() moves to the loading state, shows the circle and calls the
 * listener; the caller calls changeState with another state when loading ends. While loading, or
 * in state 3, further bottom hits are ignored.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 上拉加载更多的列表: 滑到底部时通知 OnLoadListener.
 * 状态: 0 初始, 1 加载中, 2 本页加载完成, 3 全部加载完成 (不再通知)
 */
public class PullAbleLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_INIT = 0;
    private static final int STATE_LOADING = 1;
    /**
     * State 2 has no constant here. Any value other than 1 and 3 lets the next bottom hit load
     * again.
     */
    private static final int STATE_ALL_LOADED = 3;

    // 当前状态
    private int m_s32State = STATE_INIT;
    // 加载监听
    private OnLoadListener m_onLoadListener;
    // 底部加载中进度圈
    private final ProgressBar m_pbFooter;

    public PullAbleLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullAbleLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layoutFooter = new LinearLayout(context);
        layoutFooter.setGravity(android.view.Gravity.CENTER);
        m_pbFooter = new ProgressBar(context);
        m_pbFooter.setVisibility(View.GONE);
        layoutFooter.addView(m_pbFooter);
        // getCount includes this footer, so the bottom check fires once the footer row is on
        // screen.
        addFooterView(layoutFooter, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        m_onLoadListener = listener;
    }

    /**
     * 切换状态, 只有加载中显示底部进度圈
     */
    public void changeState(int s32State) {
        m_s32State = s32State;
        m_pbFooter.setVisibility(s32State == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int s32ScrollState) {
        // Checking only on idle means a fling triggers one load when it stops, not one on every
        // scroll frame.
        if (s32ScrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            load();
        }
    }

    @Override
    public void onScroll(AbsListView view, int s32First, int s32Visible, int s32Total) {
    }

    /**
     * 到达底部: 非加载中且未全部加载时, 进入加载中并通知
     */
    private void load() {
        // With no listener nothing loads and the state is left unchanged.
        if (m_s32State == STATE_LOADING || m_s32State == STATE_ALL_LOADED || m_onLoadListener == null) {
            return;
        }
        // The state is set before the callback, so a changeState call made synchronously inside
        // onLoad is not overwritten.
        changeState(STATE_LOADING);
        m_onLoadListener.onLoad(this);
    }

    /**
     * 加载更多
     */
    public interface OnLoadListener {
        void onLoad(PullAbleLoadMoreListView pullAbleLoadMoreListView);
    }
}
