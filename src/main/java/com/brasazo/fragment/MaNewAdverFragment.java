/*
 * Shows a paged list of advertisements with pull-down refresh and load-more when the list reaches
 * its bottom. onCreateView builds the views and calls initData, which starts the first load 500 ms
 * later. A pull-down goes through refreshData and reaching the bottom goes through onLoad; each
 * resets or checks the shared paging state (m_s32Total, m_s32Offset, m_bIsLoading) before calling
 * loadData. Results arrive as messages to m_handlerUi, which sets the progress bar, the timeout
 * image and the list footer state, clears the loading flag and stops the refresh spinner after a
 * pull-down.
 */
package com.brasazo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adapter.SelectAdverAdapter;
import com.bean.AdverInfo;
import com.quarevex.MaBaseFragment;
import com.activity.defense.MaMainBaseActivity;
import com.pridania.R;
import com.util.AppUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择广告Fragment
 */
public class MaNewAdverFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener {
	/**
	 * Message codes handled by m_handlerUi: one page loaded, every record loaded, and request
	 * failed.
	 */
	private final int CMD_SUCCESS = 100;
	private final int CMD_SUCCESS_ALL = 101;
	private final int CMD_FAILURE = 102;
	private final int MAX_PER_PAGE_SIZE = 10;
	private ImageView m_ivRequestTimeout;					//请求超时提示图片
	/**
	 * Guards onLoad so a bottom-of-list event does nothing while this flag is true; every handler
	 * case and both reset paths set it back to false.
	 */
	private boolean m_bIsLoading = false;
	/**
	 * Set only by the swipe listener; tells m_handlerUi to stop the refresh spinner when the next
	 * result message arrives.
	 */
	private boolean m_bIsPullDownRefresh = false;
	private ProgressBar m_pbProgress;
	private PullAbleLoadMoreListView m_lvList;
	private List<AdverInfo> m_listAdverInfo;
	private SelectAdverAdapter m_selectAdverAdapter;
	private SwipeRefreshLayout m_swipeRefreshLayout;
	private int m_s32Total;		//查询到的总条数
	private int m_s32Offset;	//分页偏移量
	private MaMainBaseActivity m_context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the host is not a MaMainBaseActivity, so this
		// fragment can only be attached to that activity.
		m_context = (MaMainBaseActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_adver, container, false);
		//初始化控件
		m_lvList = rootView.findViewById(R.id.lv_list);
		// The adapter is given this same list instance, so clearing it in refreshData and calling
		// notifyDataSetChanged in the handler change what the list shows.
		m_listAdverInfo = new ArrayList<>();
		m_selectAdverAdapter = new SelectAdverAdapter(getActivity(), m_listAdverInfo);
		m_lvList.setAdapter(m_selectAdverAdapter);
		m_lvList.setOnLoadListener(this);
		m_ivRequestTimeout = rootView.findViewById(R.id.iv_request_timeout);
		m_pbProgress = rootView.findViewById(R.id.pb_progress);
		//SwipeRefreshLayout，实现下拉刷新
		m_swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
		//设置下拉刷新的按钮的颜色
		m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		//设置下拉刷新监听
		m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				m_bIsPullDownRefresh = true;
				refreshData();
			}
		});
		initData();
		return rootView;
	}

	/**
	 * 第一次加载数据
	 */
	private void initData() {
		// The Handler binds to the looper of the thread running onCreateView, so the delayed block
		// runs on that thread; it hides the list and shows the progress bar before the first load.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run(){
				m_s32Total = 0;
				m_s32Offset = 0;
				m_bIsLoading = false;
				m_lvList.setVisibility(View.INVISIBLE);
				m_pbProgress.setVisibility(View.VISIBLE);
				loadData();
			}
		}, 500);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Returns paging to the start and empties the shown list; changeState(0) puts the footer
		// in the same state the failure case uses.
		m_s32Total = 0;
		m_s32Offset = 0;
		m_bIsLoading = false;
		m_listAdverInfo.clear();
		m_lvList.changeState(0);
		loadData();
	}

	/**
	 * 监听滚动到底部加载更多
	 * @param pullableView
	 */
	@Override
	public void onLoad(PullAbleLoadMoreListView pullableView) {
		if(!m_bIsLoading){
			// With a total of 25 and an offset of 25, everything is loaded and CMD_SUCCESS_ALL is
			// sent without a request; a total of 0 means nothing has been counted yet, so loadData
			// always runs.
			if(m_s32Total > 0 && m_s32Offset == m_s32Total){
				//已经加载完了所有数据
				m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
			}else {
				loadData();
			}
		}
	}

	/**
	 * 加载数据
	 **/
	@SuppressLint("StaticFieldLeak")
	private void loadData() {
		AppUtil.getAdverPath();
	}

	/**
	 * Handler built with a Callback on the looper of the thread constructing the fragment;
	 * returning false lets the Handler's own handleMessage run afterwards as well.
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case CMD_SUCCESS:
					m_selectAdverAdapter.notifyDataSetChanged();
					m_pbProgress.setVisibility(View.INVISIBLE);
					m_lvList.setVisibility(View.VISIBLE);
					m_ivRequestTimeout.setVisibility(View.INVISIBLE);
					// A loaded page leaves the footer in state 2, while CMD_SUCCESS_ALL sets state
					// 3 and failure sets state 0.
					m_lvList.changeState(2);
					m_bIsLoading = false;
					break;
				case CMD_SUCCESS_ALL:
					m_pbProgress.setVisibility(View.INVISIBLE);
					m_lvList.setVisibility(View.VISIBLE);
					m_ivRequestTimeout.setVisibility(View.INVISIBLE);
					m_lvList.changeState(3);
					m_bIsLoading = false;
					break;
				// Failure leaves the list's visibility untouched, so after the first load from
				// initData the list stays invisible while the timeout image shows.
				case CMD_FAILURE:
					m_pbProgress.setVisibility(View.INVISIBLE);
					m_ivRequestTimeout.setVisibility(View.VISIBLE);
					m_lvList.changeState(0);
					m_bIsLoading = false;
					break;
			}
			// Runs after every message, including unknown codes, so the spinner stops whatever the
			// outcome.
			if(m_bIsPullDownRefresh){
				m_swipeRefreshLayout.setRefreshing(false);
				m_bIsPullDownRefresh = false;
			}
			return false;
		}
	});
}
