/*
 * Shows a read-only list of information about the device whose id arrives in the IT_DEV_ID intent
 * extra. onCreate binds the NetManage singleton to that id, registers m_handler with it and hands
 * TaskDispatcher a third-level request with second label Pat and third label WakenInfo. The reply
 * reaches m_handler as message 4660 carrying a StructDocument. When its last label is WakenInfo
 * and Err is "00", each name in m_arrayOption is paired with the label at the same index in
 * m_arrayLabel. The value is formatted according to its index, appended to m_listParam, and the
 * adapter is refreshed.
 */
package com.zenlevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.zenlevia.adapt.AdapterParam;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 低功耗设备参数获取
 */
public class SettingDecInfoJsonActivity extends MaBaseActivity {

    /**
     * Rows shown by m_adapterParam; only handleMessage fills it, with one row for each option
     * name.
     */
    private List<StructXmlParam> m_listParam;                                                           // 列表
    private AdapterParam m_adapterParam;                                                                // 列表适配器
    private String m_strDevId;                                                                          // 设备id
    /**
     * Display names from R.array.GetLowerDevInfoPara; position i names the value read under
     * m_arrayLabel[i].
     */
    private String[] m_arrayOption;                                                                     // option值
    /**
     * Keys into the parsed reply map, aligned by index with m_arrayOption; it must have at least
     * as many entries, because the loop indexes both arrays up to the option count.
     */
    private String[] m_arrayLabel;                                                                      // label值

    /** 消息接收 */
    private Handler m_handler = new Handler(new Handler.Callback() {
        // The handler is built while the activity is constructed, so this callback runs on the
        // main thread's looper. Every path returns false, so Handler's own handleMessage runs
        // afterwards as well.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 4660:                  // 获取数据
                    StructDocument pDocument = (StructDocument) msg.obj;
                    // A message with no document is dropped without touching the list.
                    if (pDocument == null)
                        return false;

                    Document document = pDocument.getDocument();
                    String[] arrayLabels = pDocument.getArrayLabels();

                    // The last entry of the label path shows which request this reply answers;
                    // replies for any other third-level label change nothing here.
                    if ("WakenInfo".equals(arrayLabels[arrayLabels.length - 1])) {              // 获取设备信息
                        // The reply document becomes a string map, and Err and every displayed
                        // value are looked up in it by label.
                        HashMap<String, String> mapSerializable = XmlDevice.parseThird(document);
                        String chErr = XmlDevice.getStrValue(mapSerializable.get("Err"));

                        // Only Err "00" fills the list; any other code leaves the list as it was
                        // and shows nothing to the user.
                        if ("00".equals(chErr)) {
                            for (int i = 0; i < m_arrayOption.length; i++) {
                                String strContent = "";

                                // Index 9 is a power flag: 0 shows the output-type text and any
                                // other value shows the input-type text.
                                if (i == 9) {
                                    int s32PowerStatus = XmlDevice.getS32Value(mapSerializable.get(m_arrayLabel[i]));
                                    strContent = (s32PowerStatus == 0) ? getString(R.string.setting_device_info_power_type_output) : getString(R.string.setting_device_info_power_type_input);
                                } else if (i == 13 || i == 12) {
                                    // Indexes 12 and 13 are shown as plain decimal integers taken
                                    // through getS32Value.
                                    int s32Value = XmlDevice.getS32Value(mapSerializable.get(m_arrayLabel[i]));
                                    strContent = String.valueOf(s32Value);
                                } else if (i == 14) {
                                    // Index 14 has three outcomes: 0 gives mild, 1 gives deep, and
                                    // any other value, for example 2, gives the debug text.
                                    int s32Status = XmlDevice.getS32Value(mapSerializable.get(m_arrayLabel[i]));
                                    strContent = (s32Status == 0) ? getString(R.string.setting_device_info_sleep_type_mild) : (s32Status == 1) ? getString(R.string.setting_device_info_sleep_type_deep) : getString(R.string.setting_device_info_sleep_type_debug);
                                } else if (i == 15) {
                                    // Index 15: 0 shows the work text and any other value shows
                                    // the sleep text.
                                    int s32Status = XmlDevice.getS32Value(mapSerializable.get(m_arrayLabel[i]));
                                    strContent = (s32Status == 0) ? getString(R.string.setting_device_info_work_type_work) : getString(R.string.setting_device_info_work_type_sleep);
                                } else {

                                    // Index 16 is converted by DateUtil.utc2Local before display;
                                    // every index not handled above shows its raw string value.
                                    if (i == 16)        // UTC时间转本地时间
                                        strContent = DateUtil.utc2Local(XmlDevice.getStrValue(mapSerializable.get(m_arrayLabel[i])));
                                    else
                                        strContent = XmlDevice.getStrValue(mapSerializable.get(m_arrayLabel[i]));
                                }

                                StructXmlParam pStruct = new StructXmlParam();
                                pStruct.setOptionName(m_arrayOption[i]);
                                pStruct.setXmlVal(XmlDevice.setStrValue(strContent));
                                // Every row gets type 1, and edit mode is off from onCreate, so
                                // the list only displays values.
                                pStruct.setType(1);
                                m_listParam.add(pStruct);
                            }

                            // The list is refreshed once, after all rows have been appended.
                            m_adapterParam.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;

            }
            return false;
        }
    });

    /*******************************************************************************
     * Function:    onCreate
     * Description: oncreate方法
     * Parameters:  savedInstanceState
     * Return:
     *******************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);

        LogUtil.d("onCreate()");

        setBackButton();
        setTitle(R.string.setting_dev_info);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");        // 设备id
        // Both arrays are loaded before the request goes out, because the handler reads them when
        // the reply arrives.
        m_arrayOption = getResources().getStringArray(R.array.GetLowerDevInfoPara);
        m_arrayLabel = getResources().getStringArray(R.array.GetLowerPara);

        NetManage.getSingleton().setDeviceId(m_strDevId);                   // 设置当前设备id
        NetManage.getSingleton().registerHandler(m_handler);                // 设置handler

        // The list and adapter are created before reqGetDevInfoParamet runs, so a reply handled
        // afterwards finds them in place.
        m_listParam = new ArrayList<StructXmlParam>();
        ListView lv_setting_list = (ListView) findViewById(R.id.lv_setting_system);            // 列表
        m_adapterParam = new AdapterParam(this, m_listParam);
        // Rows are display-only, and this screen sets no item-click handling.
        m_adapterParam.setContentEditMode(false);
        m_adapterParam.setIsNumberPage(true);
        lv_setting_list.setAdapter(m_adapterParam);

        reqGetDevInfoParamet();                                             // 获取设备信息
    }

    /*******************************************************************************
     * Function:    onResume
     * Description: onresume
     * Parameters:
     * Return:
     *******************************************************************************/
    @Override
    protected void onResume() {
        // The handler is registered again on every resume, not only in onCreate, so it is in place
        // after returning to this screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /*******************************************************************************
    * Function:    reqGetDevInfoParamet
    * Description: 获取设备参数
    * Parameters:
    * Return:
    *******************************************************************************/
    private void reqGetDevInfoParamet() {
		try {
			// 请求3级xml的参数
			HashMap<String, String> MapLabels = new HashMap<String, String>();
			// UserData is the float 0.0 and DevId is the current device id, both passed through
			// XmlDevice.setStrValue into the request's label map.
			MapLabels.put("UserData", XmlDevice.setStrValue(0.0f));
			MapLabels.put("DevId", XmlDevice.setStrValue(m_strDevId));

			// 请求3级xml
			StructTask structTask = new StructTask();
			// This is command 2 with labels Pat and WakenInfo; WakenInfo is the last label that
			// handleMessage checks on the reply.
			structTask.setCmd(2);                                                     //Cmd
			structTask.setSecondLabel("Pat");                                         // 第2级标签
			structTask.setThirdLabel("WakenInfo");                                    // 第3级标签
			structTask.setMapLabel(MapLabels);                                        // 参数
			structTask.setResId(R.array.Waken);                                       // 第3级标签和Option名字映射
			structTask.setTapDef(0x0eb3);                                             // 参数类型
			// The task is handed to TaskDispatcher, and the answer is handled by m_handler under
			// message 4660.
			TaskDispatcher.getInstance().addTask(structTask);
		} catch (Exception e) {
			// Any exception while building the task is only printed, and the list then stays
			// empty.
			e.printStackTrace();
		}
	}
}
