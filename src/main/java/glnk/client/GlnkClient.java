/*
 * Loads the native media libraries once, when the class initializes. If they loaded, it hands out
 * one lazily created instance. init, setAppKey, start and the other calls all forward to the
 * GlnkService singleton.
 */
package glnk.client;

import android.app.Application;
import android.util.Log;

import glnk.io.GlnkService;

public class GlnkClient {
 
	/**
	 * Declared above the static block so its true initializer runs first and a load failure there
	 * can set it to false; getInstance then returns null.
	 */
	static private boolean bSpported = true;
	
	private static byte[] slock = new byte[0];
	
	public static boolean supported(){
		// Copies the load result into GlnkService so the service sees the same flag.
		GlnkService.bSpported = bSpported; 
		return bSpported;
		
	}
	
	public static GlnkClient getInstance(){
		if(!bSpported) return null;
		// The null check runs inside the lock, so concurrent first calls create only one instance.
		synchronized(slock){
			if(instance == null){
				instance = new GlnkClient();
			}
		}
		return instance;
	}
	
	//// load native libraries
	static{
		// Libraries load in this order, and the first failure skips the rest.
		try{
			System.loadLibrary("ffmpeg.mx");
			System.loadLibrary("asp");
			System.loadLibrary("faad");
			System.loadLibrary("faac");
			System.loadLibrary("audioecho");
			System.loadLibrary("mp4Record");
			System.loadLibrary("glnkav");			
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
			Log.e("GlnkClient-Java", "UnsatisfiedLinkError");
			bSpported = false;
		}		
		
	}

	private GlnkClient(){
		GlnkService.getInstance(); //初始化service
	}	
	
	public GlnkService getGlnkService(){
		return GlnkService.getInstance();
	}
	
 
	////// interface functions 
	public int init(Application app, String appKey,String serverip, String lbsip, int serverport, int lbsport) {
		// Returns 0 whatever the service's init does.
		GlnkService.getInstance().init(app.getApplicationContext(), appKey, serverip, lbsip, serverport, lbsport);
		return 0;
	}

    public void setAppKey(String appKey) {
        GlnkService.getInstance().setAppKey(appKey) ;
    }
	/**
	 * 
	 * 描   述：	
	 *		启动GLNK服务
	 */
	public int start() {

		return GlnkService.getInstance().start();
		
	}
	
	/**
	 * 
	 * 描   述：	
	 *		设置查询类型
	 * @param	type
	 */
	public int setCliLbsType(int type) {
		
		return GlnkService.getInstance().setCliLbsType(type);
	}
	/**
	 * 
	 * 描   述：	
	 *		是否自动同步设备状态： 
	 * @param	bauto: true | false,
	 */
	public int setStatusAutoUpdate(boolean bauto) {
		
		return GlnkService.getInstance().setStatusAutoUpdate(bauto, 60000);
	}
	
	
	/**
	 * 
	 * 描   述：	
	      全局变量
	 */
	private static GlnkClient instance = null;
	

}
