/*
 * Plays back one device's recorded video for a chosen day, drawing the recorded spans on a
 * draggable time bar. On creation it binds the Monitor view to the device's did and channel, asks
 * for that day's record list through a callback that fills the timeline and the playback window,
 * and asks for the month's record flags, whose reply arrives as a broadcast. Dragging the bar, the
 * play button and the calendar dialog all change the shared start/end times and play flag, then
 * call reqCtrlPlayback, which closes any session before starting a new one. onStop tears down the
 * stream, receiver and wake lock, and onRestart rebinds the monitor, re-registers the receiver and
 * re-queries the day.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.defense.MaBaseActivity;
import com.bean.DownLoadReplay;
import com.echosoft.gcd10000.core.DevRetCallback;
import com.echosoft.gcd10000.core.device.custom.Monitor;
import com.echosoft.gcd10000.core.entity.RecordListVO;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.brasazo.activity.MaNewdownloadReplayAddActivity;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.view.TimeBarScaleViewRuishi;
import com.pridania.R;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.view.LoadingDialog;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MaRuishiReplayActivity extends MaBaseActivity {
	private P2pDevice m_RuishiDev;
	private Monitor m_MonitorVideo;						// 视频监控画面
	/**
	 * True while playback is wanted; reqCtrlPlayback reads it to choose between restarting and
	 * only closing the session.
	 */
	private boolean m_bIsPlay;
	private Button m_btnCtrl, m_btnAudio, m_btnScale;
	private TextView m_spRate;
	private ImageView m_ivMore;
	/**
	 * Zero-based channel index from the calendar dialog, shown as CH n+1 and passed to the
	 * download screen; the playback requests use the device's own channel.
	 */
	private int m_s32ChSelect;
	private TextView m_tvSelectCh;

	/**
	 * Month is 1-based here, and all three are sent as plain decimal strings in the record
	 * queries.
	 */
	private int m_s32Year, m_s32Month, m_s32Day;
	private int m_s32DevChs;								// 设备通道数
	private TimeBarScaleViewRuishi m_timeBarView;
	private PowerManager.WakeLock m_wakeLock;							// 锁屏对象
	/**
	 * Slot k stands for day k+1 and holds k+1 when the month reply flags that day, else -1; the
	 * calendar dialog receives it to mark days.
	 */
	private int[] m_dayNum;									// 日历显示

	private LinearLayout m_layoutCtrl, m_titleBar;
	private Context m_context;
	private LoadingDialog m_loadingDialog;
	private boolean m_isPlayAudio;
	private StructReplayTimeLine m_stReplayTimeLine;
	/**
	 * Playback window given to playbackStart; both are null until the day's records arrive and
	 * after a failed query or a date change. REQ_RESULT_SUCCESS is the value compared against each
	 * broadcast's "result" extra.
	 */
	private String m_startTime,m_EndTime, REQ_RESULT_SUCCESS = "ok";
	private static boolean m_bIsCanScroll = true;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		LogUtil.d("onCreate()");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The rotation lock is lifted only when the system auto-rotate setting reads 1; otherwise
		// the manifest or default orientation stays.
		int nOrienta = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		if (nOrienta == 1) // 系统自动旋转屏幕开启
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 解除旋转限制
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onStop, with isHeld checks so neither call happens
		// twice.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
		setContentView(R.layout.activity_ma_replay_ruishi);
		Intent it = getIntent();
		// Every later request dereferences this device, so the caller must supply "IT_HMDATA".
		m_RuishiDev = (P2pDevice) it.getSerializableExtra("IT_HMDATA");
		setBackButton();
		m_context = this;
		setTitle(R.string.video_replay);

		m_MonitorVideo = (Monitor) findViewById(R.id.layout_video);
		m_MonitorVideo.setDID(m_RuishiDev.did);
		m_MonitorVideo.setMchannel(m_RuishiDev.channel);
		DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_MonitorVideo);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
		m_ivMore = (ImageView) findViewById(R.id.iv_more);
		m_tvSelectCh = (TextView) findViewById(R.id.tv_select_ch);
		m_ivMore.setVisibility(View.VISIBLE);
		m_ivMore.setImageResource(R.drawable.all_search);
		m_ivMore.setOnClickListener(m_onClickListener);
		// Stays empty in this class; it is only forwarded to the download screen.
		m_arrayList = new ArrayList<DownLoadReplay>();
		// Registered before the month request below so its reply broadcast is not missed.
		registerBroadcastReceiver();
		m_s32DevChs = it.getIntExtra("IT_DEV_CH", 0);
		m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_spRate = (TextView) findViewById(R.id.sp_rate);
		m_spRate.setOnClickListener(m_onClickListener);
		m_timeBarView = (TimeBarScaleViewRuishi) findViewById(R.id.tbv_time);
		m_loadingDialog = new LoadingDialog(this);

		Calendar date = Calendar.getInstance();
		m_s32Year = date.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to match what the device queries expect.
		m_s32Month = date.get(Calendar.MONTH) + 1;
		m_s32Day = date.get(Calendar.DAY_OF_MONTH);
		reqGetReplayInfo();

		m_stReplayTimeLine = new StructReplayTimeLine();
		m_stReplayTimeLine.setYear(m_s32Year);
		m_stReplayTimeLine.setMon(m_s32Month);
		m_stReplayTimeLine.setDay(m_s32Day);
		m_timeBarView.setVideoTime(m_stReplayTimeLine);
		// When a drag ends, the chosen instant becomes the new start. If an end time is known, a
		// segment from that instant to the end is added, and playback restarts from there. For
		// example, dragging to 08:30:00 restarts playback from 08:30 to the day's last recorded
		// end.
		m_timeBarView.setValueChangeListener(new TimeBarScaleViewRuishi.OnValueChangeListener() {
			@Override
			public void onValueChangeEnd(Calendar calendar) {
				// 往左滑动播放开始时间
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
				String str = format.format(calendar.getTime());
				int num =DateUtil.getTimeDateNum(str);
				m_startTime =str;
				if(m_EndTime != null){
					int timelineEnd = DateUtil.getTimeDateNum(m_EndTime);
					m_stReplayTimeLine.addReplayTimeLine(num, timelineEnd);
				}
				m_timeBarView.setVideoTime(m_stReplayTimeLine);
				// The flag is forced on so reqCtrlPlayback closes the old session and starts the
				// new one, not just closing it.
				m_bIsPlay = true;
				m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
				reqCtrlPlayback();
				m_timeBarView.play();
			}
			@Override
			public void onValueChange(float f) {

			}
		});
		//CH1   通道
		m_tvSelectCh.setText(":  CH" + (m_s32ChSelect+1));
		// 拿到对应月份的日历数组
		int s32Year = new CustomDate().getYear();
		int s32Month = new CustomDate().getMonth();
		// One slot per day of the current month, all -1 until the broadcast reply; a 30-day month
		// gives 30 slots.
		m_dayNum = new int[DateUtil.getMonthDays(s32Year, s32Month)];
		Arrays.fill(m_dayNum, -1);
		reqGetReplayByMonth();

		onMeasure();
	}

	/**
	 * 动态设置全屏视频的高度
	 */
	private void onMeasure() {
		int width = m_context.getResources().getDisplayMetrics().widthPixels;
		// Sets the video to a 13:9 frame. Multiplying before dividing keeps integer precision:
		// width 1080 gives 9720/13 = 747 pixels high.
		int height = 9*width / 13;
		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(width, height);
		m_MonitorVideo.setLayoutParams(parmas);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop 中已注销广播，重新注册
		registerBroadcastReceiver();
		// destroyVideoView in onStop set the monitor's channel to -1 and its did to null, so both
		// are restored and the AV listener is registered again.
		m_MonitorVideo.setDID(m_RuishiDev.did);
		m_MonitorVideo.setMchannel(m_RuishiDev.channel);
		DevicesManage.getInstance().regAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_MonitorVideo);
		// The time bar was reset in onStop, so the day's records are fetched again to redraw it.
		reqGetReplayInfo();
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果收到的广播是非当前设备。则不处理
			String action = intent.getAction();
			String result = intent.getStringExtra("result");
			String DID = intent.getStringExtra("DID");
			// A broadcast is dropped only when it carries a non-empty DID that differs from this
			// device's; one without a DID is handled.
			if (m_RuishiDev != null && m_RuishiDev.did.length() > 0 && DID != null && DID.length() > 0 && !DID.equals(m_RuishiDev.did)) {
				return;
			}
			switch (action) {
				case "com.echosoft.gcd10000.RET_PLAYBACK_START":
					// 开启录像回放的返回消息
					if (result.equals(REQ_RESULT_SUCCESS)) {
						m_MonitorVideo.setBackgroundResource(R.color.transparent);
					} else {
						m_MonitorVideo.setBackgroundResource(R.drawable.st_video_bg);
					}
					break;
				case "com.echosoft.gcd10000.RET_GET_RECORDINFO_BY_MONTH":
					if (m_loadingDialog.isShowing())
						m_loadingDialog.dismiss();
					// 获取31天的返回消息  ’1‘ 代表有	’0‘ 代表无
					if (result.equals(REQ_RESULT_SUCCESS)) {
						String queryResult = intent.getStringExtra("queryResult");
						// Each character is one day in order; only the lowest bit is tested, which
						// is set for '1' and clear for '0'. "0110" marks slots 1 and 2 as days 2
						// and 3.
						char[] resultChars = queryResult.toCharArray();
						for (int k = 0; k < resultChars.length; k++) {
							if ((resultChars[k] & 1) == 1) {
								m_dayNum[k] = k + 1;
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * Called from onCreate and onRestart, matched by the unregister in onStop.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.echosoft.gcd10000.RET_GET_RECORDINFO_BY_MONTH");
		filter.addAction("com.echosoft.gcd10000.RET_PLAYBACK_START");
		registerReceiver(m_broadcastReceiver, filter);
	}

	/**
	 * 获取轮询ch通道  一个月内的视频记录信息  获得是否有录像
	 */
	private void reqGetReplayByMonth() {
		//月日历
		DevicesManage.getInstance().getRecordinfoByMonth(m_RuishiDev.did,m_RuishiDev.channel,m_RuishiDev.chSize,"all",String.valueOf(m_s32Year),String.valueOf(m_s32Month));
	}

	/**
	 * 请求录像播放
	 */
	private void reqCtrlPlayback() {
		// 停止或者开始回放
		if (m_bIsPlay) {
			// The current session is always closed first, so a new start never overlaps an open
			// one.
			DevicesManage.getInstance().playbackClose(m_RuishiDev.did,m_RuishiDev.channel);
			DevicesManage.getInstance().playbackStart(m_RuishiDev.did,m_RuishiDev.channel,m_RuishiDev.chSize,"all",m_startTime,m_EndTime,null);
		} else {
			DevicesManage.getInstance().playbackClose(m_RuishiDev.did,m_RuishiDev.channel);
		}
	}

	/**
	 * 请求录像查询
	 */
	private void reqGetReplayInfo() {
		// 所有通道，进入就需要打开时间线
		DevicesManage.getInstance().getRecordInfoByDay(m_RuishiDev.did,m_RuishiDev.channel,m_RuishiDev.chSize,"all",
				String.valueOf(m_s32Year),String.valueOf(m_s32Month),String.valueOf(m_s32Day),
				new DevRetCallback.GetRecordInfoByDayListener() {
					@Override
					public void onSuccess(List<RecordListVO> data) {
						// The first record's start and the last record's end form the playback
						// window, and each record's span becomes one timeline segment. Records
						// 08:00–09:00 and 13:00–14:00 give a window of 08:00 to 14:00 with two
						// segments. An empty list leaves the window and the timeline as they were.
						for(int i=0;i<data.size();i++){
							if(i == 0)m_startTime = data.get(0).getStart_time();
							if(data.size() -1 == i)	m_EndTime = data.get(data.size()-1).getEnd_time();
							RecordListVO recordListVO = data.get(i);
							int s32TimelineStart = DateUtil.getTimeDateNum(recordListVO.getStart_time());
							int s32TimelineEnd = DateUtil.getTimeDateNum(recordListVO.getEnd_time());
							m_stReplayTimeLine.addReplayTimeLine(s32TimelineStart,s32TimelineEnd);
							m_timeBarView.setVideoTime(m_stReplayTimeLine);
						}
					}

					@Override
					public void onFail(String err_msg) {
						// Clearing the window keeps a previous day's times from being used for
						// playback.
						m_startTime = null;
						m_EndTime = null;
						Toast.makeText(m_context, err_msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private ArrayList<DownLoadReplay> m_arrayList;
	/**
	 * 回放控制
	 */
	private void ctrlReplay() {
		// 是否播放
		if (m_bIsPlay) {
			// The icon and time bar follow the state before the toggle; reqCtrlPlayback then acts
			// on the toggled state.
			m_timeBarView.stop();
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		} else {
			m_timeBarView.play();
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
		}
		// 切换状态
		m_bIsPlay = !m_bIsPlay;
		reqCtrlPlayback();
	}

	/**
	 * 控制音频开关
	 */
	public void CtrlAudio() {
		// The click handler flips m_isPlayAudio before calling here, so the flag already holds the
		// wanted state: false closes the audio stream, true opens it.
		if (!m_isPlayAudio) {
			DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did,String.valueOf(m_RuishiDev.channel));
			m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio_new);
		} else {
			DevicesManage.getInstance().openAudioStream(m_RuishiDev.did,String.valueOf(m_RuishiDev.channel));
			m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio_new);
		}
	}

	/**
	 * 创建日历查询
	 */
	private void createCalendarDialog() {
		// A new dialog is built on each click, taking the channel count and the month marks, which
		// cover only the month computed in onCreate.
		CalendarDialog m_calendarDialog = new CalendarDialog(this, m_s32DevChs, m_dayNum);
		m_calendarDialog.setCanceledOnTouchOutside(false);
		m_calendarDialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
			@Override
			public void onPositiveButton(CustomDate date, int s32ChSelect) {
				if(date == null){
					return;
				}
				// A running playback is stopped before the timeline is rebuilt for the chosen date.
				if (m_bIsPlay) ctrlReplay();
				m_s32ChSelect = s32ChSelect;
				m_tvSelectCh.setText(":  CH" + (m_s32ChSelect+1));
				// A fresh timeline drops the previous day's segments before the new query adds the
				// chosen day's.
				m_stReplayTimeLine = new StructReplayTimeLine();
				m_stReplayTimeLine.setYear(date.getYear());
				m_stReplayTimeLine.setMon(date.getMonth());
				m_stReplayTimeLine.setDay(date.getDay());
				// The date fields are set before reqGetReplayInfo because the query reads them.
				m_s32Year = date.getYear();
				m_s32Month = date.getMonth();
				m_s32Day = date.getDay();
				// The window of the day shown before goes too; only the chosen day's records set it.
				m_startTime = null;
				m_EndTime = null;
				m_timeBarView.setVideoTime(m_stReplayTimeLine);
				reqGetReplayInfo();
			}
		});
		m_calendarDialog.show();
	}

	/**
	 * 界面监听
	 */
	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_ctrl:
					ctrlReplay();
					break;
				case R.id.btn_audio:
					// Toggled first because CtrlAudio acts on the new value.
					m_isPlayAudio = !m_isPlayAudio;
					CtrlAudio();
					break;
				case R.id.btn_shot: //切换时间刻度
					if (m_timeBarView != null) {
						m_timeBarView.setScaleUnit(v);
					}
					break;
				case R.id.iv_more://日历
					createCalendarDialog();
					break;
				case R.id.sp_rate:
					Intent it = new Intent();
					it.putExtra("IT_HMDATA", m_arrayList);
					it.putExtra("IT_DEV_CH", m_s32ChSelect);
					// Month and day are padded to two digits: month 3, day 7 gives "YYYY/03/07-".
					String date = String.format("%02d/%02d/%02d-", m_s32Year, m_s32Month, m_s32Day);
					it.putExtra("IT_DATE", date);
					it.setClass(MaRuishiReplayActivity.this, MaNewdownloadReplayAddActivity.class);
					startActivity(it);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the flag cleared, reqCtrlPlayback only closes the session.
		m_bIsPlay = false;
		reqCtrlPlayback();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键，释放退出回放模式
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			m_bIsPlay = false;
			m_isPlayAudio = false;
			// 关闭回放
			reqCtrlPlayback();
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_wakeLock != null) {
			if (!m_wakeLock.isHeld())
				m_wakeLock.acquire();
		}
	}

	/**
	 * 关闭播放视频
	 */
	private void destroyVideoView() {
		// Teardown runs in a fixed order: the listener is removed first, then video, audio decode
		// and the audio stream are closed. The monitor is then cleared, and onRestart rebinds it.
		if (m_RuishiDev.did != null) {
			// 注销监控回调
			DevicesManage.getInstance().unregAVListener(m_RuishiDev.did, m_RuishiDev.channel, m_MonitorVideo);
			// 关闭视频播放
			DevicesManage.getInstance().closeVideoStream(m_RuishiDev.did,String.valueOf(m_RuishiDev.channel));
			// 关闭解码
			DevicesManage.getInstance().closeAudioDecode(m_RuishiDev.did);
			// 关闭音频数据采集
			DevicesManage.getInstance().closeAudioStream(m_RuishiDev.did,String.valueOf(m_RuishiDev.channel));
			// 监视器归0
			m_MonitorVideo.setMchannel(-1);
			m_MonitorVideo.setDID(null);
		}
		// The time bar is reset even when the device has no did.
		m_timeBarView.reset();
	}

	@Override
	protected void onStop() {
		destroyVideoView();
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		if (m_wakeLock != null) {
			if (m_wakeLock.isHeld())
				m_wakeLock.release();
		}
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the controls and title and goes full screen; any other orientation
		// restores them.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutCtrl.setVisibility(View.GONE);
			m_titleBar.setVisibility(View.GONE);
			hideBar();
		} else {
			m_layoutCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			showBar();
		}
		int nOrienta = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		if (nOrienta == 1) // 系统自动旋转屏幕开启
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 解除旋转限制
		}
		// 取消布局无边界设置
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// 设置为屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 页面控制
	 */
	private void showBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the fullscreen bit and leaves the other window flags as they are.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	private void hideBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The flag is static, so it applies to every instance; while false, touches are not passed
		// to the base class.
		if (m_bIsCanScroll == false)
			return false;
		// 让事件向View层层传递
		return super.onTouchEvent(event);
	}
}
