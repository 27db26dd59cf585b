/*
 * Controls one colour LED over NetManage. onCreate reads the device ID and number from the
 * launching intent, wires the brightness bar, colour wheel and on/off buttons, registers m_handler
 * and asks for the device's action list. The reply stores the command numbers that later on/off,
 * brightness and hue/saturation requests put in their Cmd field; until that reply arrives those
 * fields hold Java's default 0. Each control request shows the wait dialog, and the next 4660
 * message closes it.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDeviceAction;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.HSVColorWheel;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 彩灯
 *
 */
public class MaDevColorLedActivity extends MaBaseActivity {

	private String m_strDevId;					/**< 设备ID   */
	private int m_s32DevNo;						/**< 设备编号 */
	private int m_s32CmdOpen;					/**< 开灯指令序号   */
	private int m_s32CmdClose;					/**< 关灯指令序号   */
	private int m_s32CmdBright;					/**< 亮度指令序号   */
	private int m_s32CmdHAS;					/**< 色相饱和度指令序号   */

	/**
	 * Shown by each control method and dismissed by the handler on the next 4660 message,
	 * whichever request that reply answers.
	 */
	private LoadingDialog m_dialogWait;
	
	/** 按键点击监听器 */
	View.OnClickListener m_listener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {				
			if (v.getId() == R.id.btn_open) {		//开灯
				reqCtrlDev(m_s32CmdOpen);			
			} else if (v.getId() == R.id.btn_close) {		//关灯
				reqCtrlDev(m_s32CmdClose);					
			}		
		}
	};
	
	/** 调节亮度的滚动条的监听器 */
	private SeekBar.OnSeekBarChangeListener m_onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Fires on every step of the bar, and for programmatic changes too since fromUser is
			// ignored, so a drag from 0 to 50 can send up to 50 CtrlDev requests; progress goes
			// out unchanged as Level.
			ctrlLedBright(progress);
		}
	};
	
	
	/** 主线程消息处理器 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Which request a reply answers is read from the last entry of its label array, not
			// from msg.what.
			case 4660: {
				//关闭等待提示
				if(m_dialogWait.isShowing()){
					// Closed for every 4660 reply, including the action-list reply, which no
					// control request is waiting on.
					m_dialogWait.dismiss();
				}
				
			    StructDocument mStructDocument = (StructDocument) msg.obj;
                Document document = mStructDocument.getDocument();
                String[] labels = mStructDocument.getArrayLabels();
                // Only the last label picks the branch; a reply whose last label matches neither
                // name does nothing beyond closing the dialog.
                final String label = (labels[(labels.length - 1)]);
                if ("GetDevActList".equals(label)) {
    				// Command numbers are taken only from a successful reply; otherwise the fields
    				// keep their current values.
    				if (XmlDevice.parseReqIsSuccess(document, labels)){
    	            	List<StructDeviceAction.DeviceAction> list = XmlDevice.parseDeviceInfoList(document,
    	            			"GetDevActList").getActionList();
    	            	// Names are matched exactly and case-sensitively: unknown names are
    	            	// skipped, a null name fails every branch, and if a name repeats, the
    	            	// later entry's command wins.
    	            	for(int i=0;i<list.size();i++){
    	            		StructDeviceAction.DeviceAction action = list.get(i);	            		
    	            		if(action.getActionName()!=null && action.getActionName().equals("on")){
    	            			m_s32CmdOpen = action.getActionCmd();
        	            	}
        	            	else if(action.getActionName()!=null && action.getActionName().equals("off")){
        	            		m_s32CmdClose = action.getActionCmd();
        	            	}
        	            	else if(action.getActionName()!=null && action.getActionName().equals("moveToLevel")){
        	            		m_s32CmdBright = action.getActionCmd();
        	            	}
        	            	else if(action.getActionName()!=null && action.getActionName().equals("moveToHueAndSaturation")){
        	            		m_s32CmdHAS = action.getActionCmd();
        	            	}	
    	            		
    	            	}
    				}
                }
                else if ("CtrlDev".equals(label)) {
                	// A control reply only produces a result toast; no field changes.
                	XmlDevice.showXmlResultToastTips(document, labels);
				}  
			    break;
			}
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});
	
	//方法：生命周期onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_dev_led);
		setBackButton();
		
		//获取Intent
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevNo = intent.getIntExtra("IT_DEV_NUM", -1);
		// finish() does not return from onCreate, so with no device number the rest of the setup
		// still runs before the screen closes.
		if (m_s32DevNo == -1)
			finish();
		
		//设置标题
		setTitle(intent.getStringExtra("IT_TITLE"));
		
		//进度条
		SeekBar seekBar = (SeekBar) findViewById(R.id.sb_light);
		
		int defaultLight = 0;
		
		// Set before the listener is attached, so this initial value sends no brightness request.
		seekBar.setProgress(defaultLight);//init bright
		
		seekBar.setOnSeekBarChangeListener(m_onSeekBarChangeListener);
		
		//色彩选择
        HSVColorWheel hsvColorWheel = (HSVColorWheel) findViewById(R.id.hsv_color_view);
        // Set before setListener, so this initial colour cannot reach ctrlLedHAS.
        hsvColorWheel.setColor(-12285748);//init hsv color
        
        // Both the in-progress and the end-of-selection HSV callbacks send a request, so one drag
        // can send many; the Integer callback is ignored.
        hsvColorWheel.setListener(new HSVColorWheel.OnColorSelectedListener() {		
			@Override
			public void colorSelected(Integer color) {
				
			}
			
			@Override
			public void colorSelectedHSV(float[] hsv) {
				ctrlLedHAS(hsv);
			}
		
			@Override
			public void colorSelectedEndHSV(float[] hsv) {
				ctrlLedHAS(hsv);
			}
		});
        		
		//按键监听
		ButtonUtil.setButtonListener(this, R.id.btn_open, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_close, m_listener);
		
		// 初始化控件：等待提示
		m_dialogWait = new LoadingDialog(this);
		
		//数据处理
		NetManage.getSingleton().registerHandler(m_handler);
		// Sent after registerHandler so that its reply can reach m_handler.
		reqActions();
	}
	
	/** 方法：生命周期onResume */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered again on each resume, not only in onCreate, so replies keep arriving here
		// when the screen returns to the front.
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
	/** 请求动作列表 */
	private void reqActions() {
		final HashMap<String, String> map = new HashMap<String, String>();
		// The only parameter; unlike control requests it carries no Cmd, and it passes the label
		// array resource to setSimplePara.
		map.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		
		byte[] xml;

		xml = XmlDevice.setSimplePara(m_strDevId, "Home", "GetDevActList",
				map, R.array.GetDevActionLabel);

		//请求
		NetManage.getSingleton().reqTap(xml, 41222);
	}
	
	/**
	 * Sends the wheel colour as Hue and Sat, both scaled to 0..255 and truncated: hue 180 gives
	 * 180*255/360 = 127.5, sent as 127; saturation 0.5 gives 0.5*255000/1000 = 127.5, sent as 127.
	 */
	private void ctrlLedHAS(float[] hsv) {
		//等待提示(菊花转动..)
		m_dialogWait.show();
		
		int hue=(int) (hsv[0]*255/360);//色相取值范围：0-360
		int sa=(int) (hsv[1]*255000/1000);//饱和度
		//MoveToHueAndSaturation(Hue,Sat)
		final HashMap<String, String> map = new HashMap<String, String>();
		// Index is 0 in every control request in this class.
		map.put("Index", XmlDevice.setS32Value(0));
		map.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		map.put("Cmd", XmlDevice.setS32Value(m_s32CmdHAS));
		map.put("Hue", XmlDevice.setS32Value(hue));
		map.put("Sat", XmlDevice.setS32Value(sa));

		byte[] xml = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev",
				map);

		//请求
		NetManage.getSingleton().reqTap(xml, 41222);
	}
	
	
	/**
	 * Sends the seek bar progress unchanged as Level, together with the brightness command number.
	 */
	private void ctrlLedBright(int bright) {
		//等待提示(菊花转动..)
		m_dialogWait.show();
		
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("Index", XmlDevice.setS32Value(0));
		map.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		map.put("Cmd", XmlDevice.setS32Value(m_s32CmdBright));
		map.put("Level", XmlDevice.setS32Value(bright));
		
		byte[] xml = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev",
				map);

		//请求
		NetManage.getSingleton().reqTap(xml, 41222);
		
	}
	


	//开灯、关关请求
	private void reqCtrlDev(int ctl) {
		//等待提示(菊花转动..)
		m_dialogWait.show();
		
		// Shared by the on and off buttons; the two requests differ only in the command number
		// stored from the action list.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("Index", XmlDevice.setS32Value(0));
		map.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		map.put("Cmd", XmlDevice.setS32Value(ctl));
		
		byte[] xml = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev",
				map);

		//请求
		NetManage.getSingleton().reqTap(xml, 41222);
	}
}
