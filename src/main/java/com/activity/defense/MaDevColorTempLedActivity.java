/*
 * Controls one colour-temperature LED over NetManage. onCreate takes the device ID and number from
 * the intent, wires the brightness bar, the ColorWarmView picker and the on/off buttons, registers
 * m_handler and requests the device's action list. A successful reply fills the on, off, level and
 * colour-temperature command numbers, which the later CtrlDev requests send as Cmd; before that
 * reply the fields are 0. Every control request opens the wait dialog, and the next 4660 reply
 * closes it and shows a result toast.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDeviceAction;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.ColorWarmView;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 彩温灯
 *
 */
public class MaDevColorTempLedActivity extends MaBaseActivity {

	private String m_strDevId;					/**< 设备ID   */
	private int m_s32DevNo;						/**< 设备编号 */
	private int m_s32CmdOpen;					/**< 开灯指令序号   */
	private int m_s32CmdClose;					/**< 关灯指令序号   */
	private int m_s32CmdBright;					/**< 亮度指令序号   */
	private int m_s32CmdTempColor;					/**< 色温指令序号   */

	private LoadingDialog m_dialogWait;
	/**
	 * Colour-temperature picker; the value it reports is sent as ColorTemp without conversion.
	 */
	private ColorWarmView m_colorPickerView;
	
	/** 按键点击监听器 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {		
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
			
			// Runs for every progress change, whether from the user or not, and sends each value
			// straight on as Level.
			ctrlLedBright(progress);
		}
	};
	
	
	/** 主线程消息处理器 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Replies are routed by the last label of the reply, not by msg.what.
			case 4660: {
				//关闭等待提示
				if(m_dialogWait.isShowing()){
					// Dismissed on any 4660 reply, even the action-list one.
					m_dialogWait.dismiss();
				}
				
			    StructDocument mStructDocument = (StructDocument) msg.obj;
                Document document = mStructDocument.getDocument();
                String[] labels = mStructDocument.getArrayLabels();
                final String label = (labels[(labels.length - 1)]);
                if ("GetDevActList".equals(label)) {
    				// On failure only a debug line is logged, and the stored command numbers stay
    				// as they were.
    				if (XmlDevice.parseReqIsSuccess(document, labels)){
    	            	List<StructDeviceAction.DeviceAction> list = XmlDevice.parseDeviceInfoList(document,
    	            			"GetDevActList").getActionList();
    	            	for(int i=0;i<list.size();i++){
    	            		StructDeviceAction.DeviceAction action = list.get(i);
    	            		String actionName = action.getActionName();
    	            		// Skips null and empty names, so the equals calls below never see
    	            		// null.
    	            		if (TextUtils.isEmpty(actionName)) continue;
    	            		// This device type uses the names DevOn, DevOff, MoveToLevel and
    	            		// MoveToColorTemp, compared exactly; if a name repeats, its later
    	            		// command replaces the earlier one.
    	            		if(actionName.equals("DevOn")){
    	            			m_s32CmdOpen = action.getActionCmd();
        	            	}
        	            	else if(actionName.equals("DevOff")){
        	            		m_s32CmdClose = action.getActionCmd();
        	            	}
        	            	else if(actionName.equals("MoveToLevel")){
        	            		m_s32CmdBright = action.getActionCmd();
        	            	}else if (actionName.equals("MoveToColorTemp")){
								m_s32CmdTempColor = action.getActionCmd();
							}
    	            	}
    				}else {
    					LogUtil.d("refresh data fail");
    				}
                }
                else if ("CtrlDev".equals(label)) {
                	XmlDevice.showXmlResultToastTips(document, labels);
				}  
			    break;
			}
			default:
				break;
			}
			return false;
		}
	});
	
	//方法：生命周期onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_dev_color_temp_led);
		setBackButton();
		
		//获取Intent
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevNo = intent.getIntExtra("IT_DEV_NUM", -1);
		// finish() does not stop onCreate; the remaining setup still runs before the screen
		// closes.
		if (m_s32DevNo == -1)
			finish();
		
		//设置标题
		setTitle(intent.getStringExtra("IT_TITLE"));
		
		//进度条
		SeekBar seekBar = (SeekBar) findViewById(R.id.sb_light);
		
		int defaultLight = 0;
		
		// Set while no listener is attached, so no brightness request goes out for it.
		seekBar.setProgress(defaultLight);//init bright
		
		seekBar.setOnSeekBarChangeListener(m_onSeekBarChangeListener);
		
		//色温选择
		m_colorPickerView = (ColorWarmView) findViewById(R.id.colorWarmView);
		m_colorPickerView.setColor(-12285748);//init color
		// The picker has a single callback, so each colour it reports sends one ColorTemp request.
		m_colorPickerView.setListener(new ColorWarmView.OnColorSelectedListener() {
			@Override
			public void colorSelected(Integer color) {
				// The Integer is unboxed into ctrlLedTemp's int parameter.
				ctrlLedTemp(color);
			}
		});
        		
		//按键监听
		ButtonUtil.setButtonListener(this, R.id.btn_open, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_close, m_onClickListener);
		
		// 初始化控件：等待提示
		m_dialogWait = new LoadingDialog(this);
		
		//数据处理
		NetManage.getSingleton().registerHandler(m_handler);
		// Sent only after registerHandler, so that m_handler receives the action list.
		reqActions();
	}
	
	/** 方法：生命周期onResume */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered again on every resume so that replies reach this screen after it returns to
		// the front.
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
	/** 请求动作列表 */
	private void reqActions() {
		final HashMap<String, String> map = new HashMap<String, String>();
		// The action-list request carries only DevNo and the label array resource, with no Cmd.
		map.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		
		byte[] xml;

		xml = XmlDevice.setSimplePara(m_strDevId, "Home", "GetDevActList",
				map, R.array.GetDevActionLabel);

		//请求
		NetManage.getSingleton().reqTap(xml, 41222);
	}


	/**
	 * Sends the picker value as ColorTemp under the colour-temperature command number, with Index
	 * 0.
	 */
	private void ctrlLedTemp(int s32ColorTemp) {
		//等待提示(菊花转动..)
		m_dialogWait.show();
		
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("Index", XmlDevice.setS32Value(0));
		map.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		map.put("Cmd", XmlDevice.setS32Value(m_s32CmdTempColor));
		map.put("ColorTemp", XmlDevice.setS32Value(s32ColorTemp));
		
		byte[] xml = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev",
				map);

		//请求
		NetManage.getSingleton().reqTap(xml, 41222);
		
	}
	
	/**
	 * Sends the bar's progress as Level under the brightness command number.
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
		
		// Used by both the on and the off button; only the Cmd value differs between them.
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
