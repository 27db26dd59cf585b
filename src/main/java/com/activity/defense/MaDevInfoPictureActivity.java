/*
 * Shows a picture of one device, fetched in two steps. Each onResume registers m_handler and sends
 * a JSON query with command 8106, the account and the device ID. The reply arrives as message 4661
 * holding a JSON string; its Path is joined to the stored third-party IP and port to form an HTTP
 * URL. A worker thread downloads that URL with getImage and sets the bitmap on the UI thread,
 * while a nonzero Ack shows an error toast and the default image instead.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 询问设备图片
 *
 */
public class MaDevInfoPictureActivity extends MaBaseActivity {
	private String m_strDevId;				//!< 设备ID
	/**
	 * Written by the handler just before the download thread starts; the thread reads it from this
	 * field.
	 */
	private String m_strUrlServer;		//!< 服务器url地址
	private ImageView m_ivPicture;		//!< 视图控件

	//方法：生命周期onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_picture);
		setBackButton();

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_ivPicture = (ImageView) findViewById(R.id.view_picture);
	}
	
	//方法：生命周期onResume
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("onResume()");
		
		//消息处理
		NetManage.getSingleton().registerHandler(m_handler);
		// Requested on every resume, so coming back to the screen fetches the picture again.
		reqPic();
	}
	
	/** 
	 * 主线程消息处理器
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("handleMessage()");
			switch (msg.what) {
			case 4661: {		//解析JSON
				JSONObject JsonEvent;
				int Cmd, Ack;
				LogUtil.d("CMD_JSON = " + msg.obj);
				try {
					// A parse error, a missing key or a msg.obj that is not a String ends in the
					// catch below, leaving the view as it was.
					JsonEvent = new JSONObject((String) msg.obj);
					Cmd = JsonEvent.getInt("Cmd");
					Ack = JsonEvent.getInt("Ack");
					switch (Cmd) {
					case 8106: {	//视图
						if(Ack==0){
							String strPath = JsonEvent.getString("Path");
							// An Ack of 0 with an empty Path changes nothing.
							if(strPath.length()>0){
								// Path is appended right after the port, so it has to begin with
								// its own slash.
								m_strUrlServer = "http://"+SharedPreferencesUtil.getThirdIp() 
										+ ":" + SharedPreferencesUtil.getThirdPort() + strPath;
								LogUtil.d("m_strUrlServer = " + m_strUrlServer); 
								
								// Clears any background so that only the downloaded bitmap shows.
								m_ivPicture.setBackgroundResource(0);
								// The fetch blocks, so it runs off the main thread. A null result
								// from getImage clears the image.
								new Thread(new Runnable() {
									@Override
									public void run() {
										final Bitmap bitmap = getImage(m_strUrlServer);
										// The view is changed on the UI thread, so the result is
										// posted back to it.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												m_ivPicture.setImageBitmap(bitmap);
											}
										});
									}
								}).start();
							}
						}else{
							//显示默认图
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
							m_ivPicture.setImageResource(R.drawable.image_default);
						}
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
			return false;
		}
	});
	
	//方法：请求图片
	private void reqPic(){
		try {
			JSONObject JsonObjectCmd = new JSONObject();
			JsonObjectCmd.put("Cmd", 8106);
			JsonObjectCmd.put("Id", MaApplication.getAccount());
			JsonObjectCmd.put("User", 0);
			JsonObjectCmd.put("Def", "JSON_THIRD_QUERY_TERMINAL_IMAGE");
		    JsonObjectCmd.put("UserId",m_strDevId);
			//请求
			byte[] bytesCmd = JsonObjectCmd.toString().getBytes();
			// A JSONException while building the query is only printed, and then nothing is sent.
			NetManage.getSingleton().reqServerJson(bytesCmd,60958);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/** 
	 *  从服务器获取图片，失败时返回null
	 */
	public static Bitmap getImage(String url){
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn=(HttpURLConnection) new URL(url).openConnection();
			// The 5 second limit covers connecting only; no read timeout is set.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// Only HTTP 200 is decoded; any other status, or an exception while connecting or
			// reading, returns null, and decodeStream also gives null for data it cannot decode.
			if(conn.getResponseCode()==200){
				bitmap= BitmapFactory.decodeStream(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
