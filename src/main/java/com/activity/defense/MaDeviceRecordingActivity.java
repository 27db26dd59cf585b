/*
 * Runs a short voice recording for a device: the control button starts a countdown and a recording
 * through UploadRecordUtil, and a second press, the end of the countdown or leaving the screen
 * stops it. A worker thread counts m_s32Second down once a second and posts messages to
 * m_handlerUi, which does every view update and the start and close calls on the main thread.
 * After a stop, the same button returns RESULT_OK and closes the activity.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.UploadRecordUtil;

public class MaDeviceRecordingActivity extends MaBaseActivity
{

	private TextView m_tvTime;
	private TextView m_tvAction;
	private Button m_btnCtrl;
	private TextView textView;
	private boolean m_bIsRecording;
	private boolean m_bIsRecordFinish;
	private volatile int m_s32Second;
	private final int CMD_RECORD_START = 3;
	private final int CMD_RECORD_STOP  = 2;
	private final int CMD_UPDATE_TIME = 7;
	private final int CMD_UPDATE_RECORD = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_device_recording);
		
		Intent it = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_recording);
		
		m_tvTime = (TextView)findViewById(R.id.tv_time);
		m_tvAction = (TextView)findViewById(R.id.tv_action);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
	}
	
	private void startRecording() 
	{
		// Three seconds of recording, shown on the time label as soon as the handler processes
		// START.
		m_s32Second = 3;
		m_handlerUi.sendEmptyMessage(CMD_RECORD_START);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// decrementSecond returns the value before decrementing, so starting from 3 the
				// loop runs for 3, 2 and 1, posting the displays 2, 1 and 0, and exits when it
				// reads 0, about three seconds in; a stop that zeroes the counter ends the loop at
				// its next check the same way.
				while(decrementSecond() > 0)
				{
					//录制倒计时，每秒刷新一次
					m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
					SystemClock.sleep(1000);	
				}
				m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);			
			}
		}).start();	
	}

	/**
	 * Synchronized on the activity, the same lock the stop handler takes when it zeroes the
	 * counter, so a reset cannot fall between the read and the decrement.
	 */
	private synchronized int decrementSecond()
	{
		return m_s32Second--;
	}
	
	@Override
	protected void onDestroy() {
		m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);	
		super.onDestroy();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_ctrl) {
				if (m_bIsRecording) {
					m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);			
				} 
				else {
					if(m_bIsRecordFinish)
					{
						MaDeviceRecordingActivity.this.setResult(RESULT_OK);
						finish();
					}
					else
					{
						startRecording();	
					}
				}
			}	
		}
	};	

	//录音页面UI刷新
	private Handler m_handlerUi = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			
			switch (msg.what) {
			case CMD_RECORD_START:
				m_bIsRecording = true;
				m_tvTime.setText(String.valueOf(m_s32Second));
				m_tvAction.setText(R.string.setting_recording_action_recording);
				//录制并上传录音
				UploadRecordUtil.getSingleton().startRecord();
				break;
			case CMD_RECORD_STOP:				
				// The guard makes repeated stops harmless: the countdown's own STOP after a button
				// stop, or the one posted from onDestroy, finds the flag cleared and does nothing.
				if (m_bIsRecording) {
					m_bIsRecording = false;
					synchronized (MaDeviceRecordingActivity.this) { m_s32Second = 0; }
					UploadRecordUtil.getSingleton().close();
					m_tvAction.setText(R.string.setting_recording_action_finish);
					m_bIsRecordFinish = true;
				}
				break;
			case CMD_UPDATE_TIME:
				m_tvTime.setText(String.valueOf(m_s32Second));							
				break;
			case CMD_UPDATE_RECORD:
				break;
			default:
				break;
			}			
			return false;
		}
	});

}
