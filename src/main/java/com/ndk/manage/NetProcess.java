/*
 * Points the platform link at the saved server and logs in again with the saved account. setup
 * stores the registration address and port on NetManage, then queues one login task on
 * TaskDispatcher. The task carries the account, the encoded password, device and push identifiers,
 * the push switch and the language code. destroy drops the queued tasks before it closes the
 * NetManage link. initP2P hands the stored P2P address and flag to NetManageAll.
 */
package com.ndk.manage;

import com.pridania.R;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 网络流程: log in again with the saved account when the app returns (auto login), log out when
 * it leaves, and set up the P2P server.
 */
public class NetProcess {

    public static void setup() {
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        // Set before addTask below, because the dispatcher's worker starts on addTask and connects
        // to the address last set on NetManage.
        NetManage.getSingleton().setNetInfo(structNetInfo);

        HashMap<String, String> hmLogin = new HashMap<>();
        hmLogin.put("Account", XmlDevice.setStrValue(SharedPreferencesUtil.getAccount()));
        hmLogin.put("Psw", XmlDevice.setPwdValue(SharedPreferencesUtil.getPassword()));
        hmLogin.put("RegType", XmlDevice.setStrValue("android"));
        hmLogin.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hmLogin.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
        hmLogin.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
        hmLogin.put("PushEn", XmlDevice.setBolValue(SharedPreferencesUtil.isPushSwitch()));
        hmLogin.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));
        StructTask structTask = new StructTask();
        structTask.setCmd(1);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("Login");
        structTask.setMapLabel(hmLogin);
        // A nonzero resource id makes TaskDispatcher build the XML with the setSimplePara overload
        // that takes this array. The worker then waits for a reply labelled Login before it sends
        // the next task.
        structTask.setResId(R.array.Login);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    public static void destroy() {
        // Clearing first drops the unsent tasks and releases a worker that is waiting for a reply,
        // before the link itself is closed.
        TaskDispatcher.getInstance().clear();
        NetManage.getSingleton().close();
    }

    public static void initP2P() {
        // The flag is stored as text and is converted by XmlDevice.changeStrToS32 before it is
        // passed on.
        NetManageAll.getSingleton().setP2pInfo(SharedPreferencesUtil.getP2pAddress(),
                XmlDevice.changeStrToS32(SharedPreferencesUtil.getP2pFlag()));
    }
}
