/*
 * Exposes the native PPCS_API library to Java as static methods. The static initializer loads the
 * library and stores the version it reports in ms_verAPI. The native calls then initialize,
 * connect, check, read from, write to and close sessions named by integer handles.
 */
package com.p2p.pppp_api;

public class PPCS_APIs {

	public static int ms_verAPI = 0;
	static {
		try {
			System.loadLibrary("PPCS_API");
			ms_verAPI = PPCS_GetAPIVersion();			
		} catch (UnsatisfiedLinkError e) {
			System.out.println("loadLibrary PPCS_API lib,"+e.getMessage());
		}
	}


	public native static int PPCS_GetAPIVersion();
	
	public native static int PPCS_Initialize(byte[] strLicense);
	
	public native static int PPCS_DeInitialize();
	
	public native static int PPCS_Connect(String strInitString, byte byConnectType, int directCM);
	
	public native static int PPCS_ConnectByServer(String strInitString, byte byConnectType, int directCM, String sDID);

	public native static int PPCS_Check(int SessionHandle, st_PPCS_Session sessionInfo);

	public native static int PPCS_Close(int SessionHandle);
	
	public native static int PPCS_Connect_Break();
	
	public native static int PPCS_Write(int SessionHandle, byte byChannel,  byte[] byBuf, int nSize);

	public native static int PPCS_Read(int SessionHandle, byte byChannel, byte[] byBuf, int[] lpnSize, int nTimeout);



}
