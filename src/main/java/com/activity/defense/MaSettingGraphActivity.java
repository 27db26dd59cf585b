/*
 * Shows two switches for a device's image mirror and flip settings and sends them back on Save.
 * onCreate registers m_handler with the NetManage singleton and sends a 7067 read; the handler
 * sets m_bIsMirror and m_bIsFlip from the reply and updates the switch images. Each tap toggles
 * one flag and its image locally, and Save sends a 7068 request built from both flags. These two
 * flags are the state shared by the click listener, the request builder and the reply handler.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

/**
 * 图像设置(镜像，翻转)
 */

public class MaSettingGraphActivity extends MaBaseActivity {
	private TextView tv_title;//标题
	private ImageView m_ivMirror;//镜像
	private ImageView m_ivFlip;//翻转
	private Button m_btn_save;
	/**
	 * Starts true, so a Save before the 7067 reply arrives sends true for both settings.
	 */
	private boolean m_bIsMirror = true;//镜像选择 true 是选中，false 是未选中
	private boolean m_bIsFlip = true;//翻转 true 是选中，false 是未选中
	private String m_strDevId;//设备ID



	@Override
	protected void onCreate(Bundle savedInstanceState) {// 界面初始化
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_graph);// 设置布局文件
		// 获取两个图片控件
		m_ivMirror =  findViewById(R.id.btn_switch_screen);
		m_ivFlip =  findViewById(R.id.btn_switch_rotate);
		m_ivMirror.setOnClickListener(m_onClickListener);
		m_ivFlip.setOnClickListener(m_onClickListener);
		setBackButton();


		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("IT_TITLE"));

		tv_title =  findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("IT_TITLE"));

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_btn_save =  findViewById(R.id.btn_right);
		m_btn_save.setVisibility(View.VISIBLE);
		m_btn_save.setOnClickListener(m_onClickListener);
		m_btn_save.setText(R.string.all_save);



		NetManage.getSingleton().registerHandler(m_handler);
		// 获取设备信息
		reqGetImageParam(m_strDevId);
	}
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {      // 响应控件
			switch (v.getId()) {
				case R.id.btn_switch_screen: //镜像
					// Each tap flips the flag and swaps the image to match; nothing is sent to the
					// device until Save.
					if (!m_bIsMirror) {
						m_ivMirror.setImageResource(R.drawable.switch_on);
						m_bIsMirror = true;
					} else {
						m_ivMirror.setImageResource(R.drawable.switch_off);
						m_bIsMirror = false;
					}
					break;
				case R.id.btn_switch_rotate:     // 翻转
					if (!m_bIsFlip) {
						m_ivFlip.setImageResource(R.drawable.switch_on);
						m_bIsFlip = true;
					} else {
						m_ivFlip.setImageResource(R.drawable.switch_off);
						m_bIsFlip = false;
					}
					break;
				case R.id.btn_right: //保存按钮
					reqSetImageParam(m_strDevId);
					break;
				default:
					break;
			}
		}
	};


	/**
	 * 设置图像镜像和翻转
	 * @param strDevId 设备ID
	 */
	private void reqSetImageParam(String strDevId){
		// The handler is registered again before each request.
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject message = new JSONObject();
			message.put("Cmd", 7068);
			message.put("Id", strDevId);
			message.put("User",0);

			message.put("Def","JSON_CMD_SET_IMAGE_PARAM");
			message.put("Mirror",m_bIsMirror);
			message.put("Flip",m_bIsFlip);
			// Rotate and AntiFlicker are always sent as 0; only Mirror and Flip come from the
			// switches.
			message.put("Rotate",0);
			message.put("AntiFlicker",0);
			// The JSON text is sent as bytes in the platform's default charset.
			byte[] arrayJson = message.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(arrayJson);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取图像镜像和翻转
	 * @param strDevId 设备ID
	 */
	private void reqGetImageParam(String strDevId){
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject message = new JSONObject();
			message.put("Cmd", 7067);
			message.put("Id", strDevId);
			message.put("User",0);

			message.put("Def","JSON_CMD_GET_IMAGE_PARAM");
			byte[] arrayJson = message.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(arrayJson);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41226:
				case 41482:
					LogUtil.d("CMD_JSON = " + msg.obj);
					try {

						// The reply in msg.obj must be JSON with integer Cmd and Ack; otherwise
						// the exception is caught and the switches stay as they were.
						JSONObject result = new JSONObject((String) msg.obj);
						int cmd = result.getInt("Cmd"); // 获取命令码
						int ack = result.getInt("Ack");
						switch (cmd) {
                            case 7068:
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                    break;
                                }


							case 7067:    //获取视频镜像和翻转的状态回馈
								if (ack == 0) {
									// getBoolean accepts JSON booleans or the strings "true" and
									// "false"; the flags are overwritten first, so a later Save
									// sends the device's values unless the user toggles them.
									boolean mirror = result.getBoolean("Mirror");//镜像状态
									boolean flip = result.getBoolean("Flip");//翻转状态
									m_bIsMirror = mirror;
									m_bIsFlip = flip;
                                    if (mirror == true) {
                                        m_ivMirror.setImageResource(R.drawable.switch_on);
                                    } else {
                                        m_ivMirror.setImageResource(R.drawable.switch_off);
                                    }
                                    if (flip == true) {
                                        m_ivFlip.setImageResource(R.drawable.switch_on);
                                    } else {
                                        m_ivFlip.setImageResource(R.drawable.switch_off);
                                    }
								}
								break;
							default:
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			return false;
		}
	});
}
