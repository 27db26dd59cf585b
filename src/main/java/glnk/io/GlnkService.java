/*
 * Process-wide singleton that connects Java code to native methods for device status. init and
 * start prepare the native side, while an EventHandler on a looper thread turns message codes into
 * OnDeviceStatusChangedListener calls by splitting the message object text into fields. Calls must
 * come in order: init stores the Context and sets the init flag, and start returns -1 before that.
 * After init, start registers a connectivity receiver once and calls native_start. The receiver
 * reports network changes to native code, and the upload request message runs an HTTP post on a
 * worker thread whose reply reaches native_setPackageName through a second handler.
 */
package glnk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import glnk.cloud.CloudAuthMgr;
import glnk.utils.HttpUtil;

import java.lang.ref.WeakReference;

/**
 * GlnkService
 * 
 * GlnkService 侧重于获取设备的状态，状态通过 OnDeviceStatusChangedListener 回调：
 * onChanged, onPushSvrInfo, onDevFunInfo, onDevNewLbs, onDevStVersion,
 * onDevVersion, onDevLbsSvrTimeStamp, onDevDoorDellWebDomain
 * 
 */
public class GlnkService {

	/**
	 * Global switch read by the connectivity receiver: when false, every broadcast is ignored and
	 * native_networkChange is not called.
	 */
	public static boolean bSpported=true;
	private static GlnkService instance ;
	/**
	 * Zero-length array used only as the monitor for getInstance, so concurrent first calls still
	 * create one instance.
	 */
	private static byte []slock = new byte[0];
	
	/**
	 * The null check and the construction both run under slock, so the constructor and its
	 * native_setup run once.
	 */
	public static GlnkService getInstance()
	{
		synchronized (slock) {
			if( instance == null )
			{
				instance = new GlnkService();
			}
		}
		return instance;
	}
	
	/**
	 * Read by getGlnkServiceL and by EventHandler, which drops every message while this value is
	 * zero.
	 */
	private long mNativeContext;
	/**
	 * Guards start so the receiver is registered on the application context only once, however
	 * many times start is called.
	 */
	private boolean bRegWifi = false;
	private EventHandler mEventHandler = null; 
	private Context mContext = null;
	/**
	 * 0 until init first runs, then 1; it gates start and the version, upload and timestamp
	 * messages.
	 */
	private int init = 0;
	private boolean bIsDoubleAudio = true;
	/**
	 * Receiver registered by start; of its branches, only the connectivity action reaches native
	 * code.
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {  
        	
        	if( !bSpported ) return;
        	
            String action = intent.getAction();
          
            if(action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                //THIS METHOD IS CALLED FOR ANY KIND OF CHANGE IN WIFI. 
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {              
                    // Network state change: the WifiManager lookup runs only for CONNECTED, and
                    // this branch does not notify native code.
                    NetworkInfo info = (NetworkInfo) intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
                    if (!info.getState().equals(NetworkInfo.State.DISCONNECTED)) {  
                    	if (info.getState().equals(NetworkInfo.State.CONNECTED)){
                            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            wifiManager.getConnectionInfo ();
                        }
                    }
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            	int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            } else if( action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // A null active network, meaning no connection at all, still triggers
                // native_networkChange and then returns before the type checks.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if( networkInfo == null ) {
                	native_networkChange();
                	return ;
                }
                // Only the wifi, ethernet and mobile types notify native code; any other active
                // network type falls through with no call.
                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI ){
                	//当前所连接的是wifi网络
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    	
                        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        wifiManager.getConnectionInfo ();
                    }
                    native_networkChange();
                } else if( networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET ) {
                	 //当前所连接的是以太网
                    if(networkInfo.getState().equals(NetworkInfo.State.CONNECTED)){
                    }
                    native_networkChange();
                } else if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    //当前所连接的是数据网络
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        TelephonyManager telManger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    }
                    native_networkChange();
                }
            }
        }
    };
	
	private final native void native_setup(Object global_mgr);
	private final native int  native_init(Context mContext,String szSvrIp,String szToken,String szUserAgent,int clitype,int wifiscantype);
	private final native void native_release();
	private final native int  native_setLbsType(int lbstype);
	private final native int  native_setStatusAutoUpdate(boolean onOff,int reserver);
	private final native void native_setAppKey(String appKey);
	private final native int  native_start();
	private final native void native_networkChange();
	private final native void native_setPackageName(String packageName);
	/**
	 * Static nested handler that holds a strong reference to the service. Messages run on the
	 * looper chosen in the constructor, and each code below is parsed from msg.obj and msg.arg1
	 * before the listener is called.
	 */
	private static class EventHandler extends Handler {
	    private GlnkService  service;

        public EventHandler(GlnkService  c, Looper looper) {
            super(looper);
            service = c;
        }

        @Override
        public void handleMessage(Message msg) {
        	 // A zero native context means the message is logged and dropped rather than
        	 // delivered.
        	 if (service.mNativeContext == 0) {
                 Log.w("GlnkService-Java", "GlnkService went away with unhandled events");
                 return;
             }
        	switch(msg.what)
        	{
        		// Status change needs both a listener and a non-null obj. obj becomes text by
        		// string concatenation, and arg1 is passed as the response code.
        		case LIVE555_OLC_CHANGED:
        		{
                    if ((service.mOnDeviceStatusChangedListener != null) && (msg.obj != null) ) {
                    	service.mOnDeviceStatusChangedListener.onChanged(msg.obj+"",msg.arg1);
                    }
        			break;
        		}
        		case LIVE555_OLC_PUSHSVRINFO:
        		{
        			String szInfo = msg.obj.toString();
        			
        			String[]info = null;
        			    			
        			info= szInfo.split(":");
        			if ( info.length != 3 ) {
        				return ;
        			}
        			
        			String DevId = info[0];
        			String PushServerIp = info[1];
        			int PushServerPort = Integer.parseInt(info[2]);
        			
        			if( service.mOnDeviceStatusChangedListener != null ) {
        				service.mOnDeviceStatusChangedListener.onPushSvrInfo(DevId,PushServerIp,PushServerPort);
        			}
        			break;
        		}
        		// Function info is devId--info; text containing a second -- splits into three
        		// parts and is dropped.
        		case LIVE555_OLC_DEVICE_FUNINFO:
        		{
        			String szInfo = msg.obj.toString();
        			String[]info = null;
        			info= szInfo.split("--");
        			
        			if( info == null || info.length != 2 ) return;
        			
        			String strDevId = info[0];
        			String strFunInfo = info[1];
        			
        			if( service.mOnDeviceStatusChangedListener != null ) {
        				service.mOnDeviceStatusChangedListener.onDevFunInfo(strDevId, strFunInfo);
        			}
        			
        			break;
        		}
        		// Crash report code: only logged, with no listener call.
        		case TYPE_CALLBACK_NCLIB_REPORT:
        		{
        			Log.e("GlnkService-Java","++++++++++++++++ callback native crash report -----------------");
                	break;
                }
                // arg1 carries the new LBS value and obj the device id; no init check applies
                // here.
                case LIVE555_OLC_NEW_LBS_UPDATE:
                {
                	int UpdateNewLbs = msg.arg1;
                	String strDevId = msg.obj.toString();
                	if ( service.mOnDeviceStatusChangedListener != null ) {
                		service.mOnDeviceStatusChangedListener.onDevNewLbs(strDevId, UpdateNewLbs);
                	}
                	break;
                }
                // obj holds the version text and arg1 the device type, and they are passed to the
                // listener in that order.
                case LIVE555_OLC_STRUCT_FORMWARE_VERSION:
                {
                	String VersionInfo;
                	int nDevtype = msg.arg1;
                	VersionInfo = msg.obj.toString();
                	
                	if(service.mOnDeviceStatusChangedListener!=null){
                		service.mOnDeviceStatusChangedListener.onDevStVersion(VersionInfo,nDevtype);
                	}
                	break;
                }
                // Ignored until init has run. Text is devId---version, e.g. D1---2.3.0 gives
                // onDevVersion(D1, 2.3.0). split drops trailing empty strings, so D1--- yields one
                // part and is dropped too.
                case LIVE555_OLC_DEVICE_VERSION:
                {
                	if ( service.init == 0 ) {
                		return;
                	}
                	String szInfo = msg.obj.toString();
        			String[]info = null;
        			info= szInfo.split("---");
        			if( info == null || info.length != 2 ) {
        				return;
        			}
        			
                	String strDevId = info[0];
                	String strVersion = info[1];
                	
                	if( service.mOnDeviceStatusChangedListener != null )  {
        				service.mOnDeviceStatusChangedListener.onDevVersion(strDevId, strVersion);
        			}
                	break;
                }
                // Upload request url---body, handled only after init: the pair goes to startAB,
                // which posts the body off the looper thread. A body containing --- gives more
                // than two parts, and then the request is dropped.
                case CMD_CALLBACK_UPS_REQUEST:
                {
                	if ( service.init == 0 ) {
                		return;
                	}
                	
                	String[]info = null;
        			info= msg.obj.toString().split("---");
        			if ( info == null || info.length != 2 ) {
        				return;
        			}
        			
        			// url and request body
        			String strUrl = info[0];
        			String strBody = info[1];
        			service.startAB(strUrl, strBody);
                	break;
                }
                // Timestamp text devId---stamp, handled after init. The stamp must fit an int, so
                // a value over 2147483647 or non-digit text throws NumberFormatException on the
                // handler thread.
                case LIVE555_OLC_DEVICE_LBS_SERVER_TIMESTAMP:
                {
                	if ( service.init == 0 ) {
                		return;
                	}
                	
                	String[]info = null;
                	info= msg.obj.toString().split("---");
        			if ( info == null || info.length != 2 ) {
        				return;
        			}
        			
        			String strDevId = info[0];
        			String strTmpStamp = info[1];
        			
        			if( service.mOnDeviceStatusChangedListener != null ) {
        				service.mOnDeviceStatusChangedListener.onDevLbsSvrTimeStamp(strDevId, Integer.parseInt(strTmpStamp));
        			}
                	break;
                }
                // arg1 is the update flag. Unlike the version, upload and timestamp codes, this
                // one is delivered even before init.
                case LIVE555_OLC_DEVICE_DORELL_WEB_DOMAIN_UPDATE:
                {
                	int nIsUpDateWebDomain = msg.arg1;
                	String[]info = null;
                	info= msg.obj.toString().split("---");
        			if ( info == null || info.length != 2 ) {
        				return;
        			}
        			
        			String strDevId = info[0];
        			String strDoorDellWebDomain = info[1];
        			if( service.mOnDeviceStatusChangedListener != null ) {
        				service.mOnDeviceStatusChangedListener.onDevDoorDellWebDomain(strDevId,
        						strDoorDellWebDomain,
        						nIsUpDateWebDomain);
        			}
                	break;
                }
        	}
        	
        }
	}
	
	/**
	 * Clears the listener and frees native resources when the singleton is collected.
	 */
	@Override
	protected void finalize() throws Throwable {  
        _release();
        super.finalize();
    }
	
    private void _release()
    {
    	 mOnDeviceStatusChangedListener = null;
    	 native_release();
    }
	
	/**
	 * Uses the calling thread's looper if it has one, otherwise the main looper; native_setup gets
	 * only a weak reference to the service.
	 */
	private GlnkService()
	{
		Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
		native_setup(new WeakReference<GlnkService>(this));
	}
	
	/**
	 * @title init
	 * @param szSvrIp 服务器ip地址 或者 域名
	 * @param szToken  token信息
	 * @param szUserAgent  表示当前客户端信息
	 * @return 已初始化时返回 1
	 */
	public int init(Context context,String szSvrIp,String szToken,String szUserAgent,int clitype,int wifiscantype)
	{
		// A second call returns 1 without touching native code. The flag is set before
		// native_init, so a failed native_init is not retried by later calls; the native result is
		// returned only on the first call.
		if( init > 0 ) return 1;
		mContext = context;
		setPackName();
		
		init = 1;
		return native_init(context, szSvrIp, szToken,  szUserAgent,clitype,wifiscantype);
	}
	
	/**
	 * 启动 start
	 * @return 未初始化时返回 -1
	 */
	public int start()
	{
		// Returns -1 until init has run.
		if( init <= 0 ) return -1;
		
		// Registers for network state, wifi state and connectivity broadcasts. RSSI changes are
		// not in the filter, so the receiver's RSSI branch is not reached through this
		// registration. A null Context skips registration, but native_start still runs.
		if( mContext != null && !bRegWifi) {

		    IntentFilter mFilter = new IntentFilter();
		    mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		    mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		    mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		    mContext.getApplicationContext().registerReceiver(wifiReceiver, mFilter);
		    
		    bRegWifi = true;
		}
		
		int nRet = native_start();
		
		if (cloudAuthMgr != null){
			throw new NullPointerException();
		}
		return nRet;
	}
	
	/**
	 * @title setStatusAutoUpdate 设置自动轮询状态 
	 * @param onOff true为开启 ，false为关闭
	 */
	public int setStatusAutoUpdate( boolean onOff,int nRefreshTime )
	{
		// nRefreshTime is passed as the native reserver argument alongside the on/off switch.
		return native_setStatusAutoUpdate(onOff,nRefreshTime );
	}

	//不需要用户调用
	final long getGlnkServiceL()
	{
		// Package-private accessor for the native context value.
		return mNativeContext;
	}
	
	public void setAppKey(String szCutName)
	{
		native_setAppKey(szCutName);
	}
	
	public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener listener)
	{
		// Replaces any earlier listener; null stops delivery, since every dispatch checks the
		// listener for null first.
		mOnDeviceStatusChangedListener = listener;
	}
	
	public  int setCliLbsType(int lbstype)
	{
		return native_setLbsType(lbstype);
	}
	
	
	public void setPackName(){
	}
	
	/**
	 * Starts a new thread per call. A null or empty reply is discarded; otherwise it is sent as
	 * code 103 to stSdkAuthHandler, so native_setPackageName runs on that handler's thread.
	 */
	public void startAB(final String url,final String body) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String sRes = HttpUtil.getInstance().post(url, body);
				if (sRes == null || sRes.isEmpty()) {
					return;
				}
				Message msg = new Message();
				msg.what = CMD_CALLBACK_DEVID_UPS;
				msg.obj = sRes;
				// 发送消息到Handler
				stSdkAuthHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Built during construction with the no-argument Handler, so it uses the looper of the thread
	 * that first calls getInstance, and construction throws on a thread without one. It handles
	 * only code 103.
	 */
	private Handler stSdkAuthHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CMD_CALLBACK_DEVID_UPS: {
				if (instance != null) {
					String szInfo = msg.obj.toString();
					native_setPackageName(szInfo);
				} else {
					Log.e("GlnkService-Java", "instance is nul ...");
				}
				break;
			}
			}

		}
	};
	
	
//-----------------------------------------callback
	private static final int	LIVE555_OLC_NEW_LBS_UPDATE		   		= 7;
    /**
     * All codes except 103 are dispatched by EventHandler; 103 travels only from startAB to
     * stSdkAuthHandler.
     */
    private static final int 	LIVE555_OLC_CHANGED			 	   		= 1;
    private static final int	LIVE555_OLC_PUSHSVRINFO	            	= 2;
    private static final int	CMD_CALLBACK_UPS_REQUEST			 	= 6;
    private static final int	CMD_CALLBACK_DEVID_UPS				 	= 103;
    private static final int    TYPE_CALLBACK_NCLIB_REPORT				= 4;
    private static final int 	LIVE555_OLC_DEVICE_VERSION   	   		= 8;
    private static final int	LIVE555_OLC_DEVICE_LBS_SERVER_TIMESTAMP = 9;
    private static final int 	LIVE555_OLC_DEVICE_FUNINFO 				= 5;
    private static final int 	LIVE555_OLC_STRUCT_FORMWARE_VERSION 	= 10;
    private static final int 	LIVE555_OLC_DEVICE_DORELL_WEB_DOMAIN_UPDATE = 11;
    private CloudAuthMgr cloudAuthMgr;
	/**
	 * The single listener for every status callback; _release clears it.
	 */
	private OnDeviceStatusChangedListener mOnDeviceStatusChangedListener=null;
	
}
