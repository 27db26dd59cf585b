/*
 * Lists the video channels of an Android host and opens an editor for the channel tapped.
 * reqVideoList shows the loading animation and sends a JSON request with Cmd 81 through NetManage.
 * m_handler stops the animation, parses the reply's Array into m_listVideo and refreshes
 * AdapterChParam, which draws one row per entry of that list. A tapped entry is handed to
 * SettingAndroidHostVideoChannelIpcActivity, and an OK result from it starts a fresh request so
 * the list shows the change.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.AndroidHostVideoInfo;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 设置-通道设置
public class SettingAndroidHostVideoChannelActivity extends MaBaseActivity {

	/* 返回键 */
	private TextView textView;
	private TextView tv_title;
	private String tv_title_text;

	private String m_strDevId;// 设备id

	private ImageView m_ivLoading;// 动画loading
	private AnimationDrawable m_loadAnim;

	private AdapterChParam m_adapterChParam;
	/**
	 * Backing list for AdapterChParam. m_handler clears and refills it in place, so the adapter
	 * always reads the current object.
	 */
	private List<AndroidHostVideoInfo> m_listVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_video_channel);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

		setBackButton();

		// 注册消息
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		/* 获取设备编号 */
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		ListView m_lvSettingVideo = (ListView) findViewById(R.id.lv_setting_system);

		m_listVideo = new ArrayList<AndroidHostVideoInfo>();
		m_adapterChParam = new AdapterChParam();

		m_lvSettingVideo.setAdapter(m_adapterChParam);
		m_lvSettingVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				Intent cIntent = new Intent(SettingAndroidHostVideoChannelActivity.this,
						SettingAndroidHostVideoChannelIpcActivity.class);
				cIntent.putExtra("IT_DEV_ID", m_strDevId);
				cIntent.putExtra("IT_NEXT_BACK", tv_title_text);
				// The whole entry is passed as an extra. The request code is the position, but
				// onActivityResult only checks the result code and reloads the full list.
				cIntent.putExtra("IT_DATA_KEY", m_listVideo.get(s32Position));
				startActivityForResult(cIntent, s32Position);
			}
		});
		reqVideoList();
	}

	@Override
	protected void onResume() {
		// 注册消息
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	// get到android 主机视频列表
	private void reqVideoList() {

		// changeState(1) sets m_strDevId as NetManage's device id before reqDeviceJson is called
		// below.
		changeState(1);

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 81);
			// The request body is the bytes of the JSON text, which is {"Cmd":81}.
			byte[] arrayJson = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************************
	 * @purpose :返回上一个界面传递过来的内容
	 * @param s32RequestCode
	 *            :弹出窗口传递的参数
	 ********************************************************************/
	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode,
			Intent data) {
		super.onActivityResult(s32RequestCode, s32ResultCode, data);
		if (s32ResultCode == RESULT_OK) {
			reqVideoList();
		}
	}

	/*************************** 改变状态 ********************************************/
	private void changeState(int s32State) {
		switch (s32State) {
		case 1:
			// The device id is set on every load, so it is current before each request made
			// through reqVideoList.
			NetManage.getSingleton().setDeviceId(m_strDevId);
			// 启动进度条状态
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 2:
			// 停止加载进度条状态
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public class AdapterChParam extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listVideo.size();
		}

		@Override
		public Object getItem(int s32Position) {
			// Returns the position, not the video entry.
			return s32Position;
		}

		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}

		@Override
		public View getView(int s32Position, View view, ViewGroup parent) {

			// A new row view is inflated on every call, and the passed-in view is not reused.
			view = LayoutInflater.from(SettingAndroidHostVideoChannelActivity.this).inflate(
					R.layout.item_video_ch, null);

			TextView tvCh = (TextView) view.findViewById(R.id.tv_ch);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvIp = (TextView) view.findViewById(R.id.tv_ip);

			AndroidHostVideoInfo videoItem = m_listVideo.get(s32Position);
			// Channels are shown one-based because the addition happens before the string
			// concatenation. For example, Ch 0 displays as "1".
			tvCh.setText(videoItem.getCh() + 1 + "");
			tvName.setText(videoItem.getName());
			tvIp.setText(videoItem.getIp());

			return view;
		}
	}

	/************************* handler反馈 ****************************************/
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 41226:
			case 41482:
				// The animation stops for any reply with these codes, even one for another Cmd or
				// with a failed Ack.
				changeState(2);// 关闭加载进度条状态
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					// Only a Cmd 81 reply with Ack 0 replaces the list. Any other reply leaves the
					// old rows.
					if (jsonObject.getInt("Cmd") == 81
							&& jsonObject.getInt("Ack") == 0) {

						// getJSONArray throws before the clear below when Array is missing, so the
						// old list survives that case.
						JSONArray array = jsonObject.getJSONArray("Array");
						// 重新获取列表时先清空旧数据
						m_listVideo.clear();
						// A missing key in any entry throws into the catch below. The list then
						// keeps only the entries parsed so far, and the catch notifies the adapter.
						for (int i = 0; i < array.length(); i++) {
							AndroidHostVideoInfo info = new AndroidHostVideoInfo();
							JSONObject object = array.getJSONObject(i);
							info.setCh(object.getInt("Ch"));
							info.setIp(object.getString("Ip"));
							info.setName(object.getString("Name"));
							info.setPath(object.getString("Path"));
							info.setPwd(object.getString("Pwd"));
							info.setUrl(object.getString("Url"));
							info.setUser(object.getString("User"));
							m_listVideo.add(info);
						}

						m_adapterChParam.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					m_adapterChParam.notifyDataSetChanged();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
