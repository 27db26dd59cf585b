/*
 * Callback interface that the service's event handler calls on its looper thread, one method per
 * parsed status message, each receiving the device id or version text plus numeric fields.
 */
package glnk.io;

public interface OnDeviceStatusChangedListener {

	void onChanged(String strDevId,int nRsp);
	void onPushSvrInfo(String DevId,String PushServerIp,int PushServerPort);
	void onDevFunInfo(String strDevId,String strFunInfo);
	void onDevNewLbs(String strDevId,int nRsp);
	void onDevStVersion(String strversion,int nDevtype);
	void onDevVersion(String strDevId,String strVersion);
	void onDevLbsSvrTimeStamp(String strDevId,int nRsp);
	void onDevDoorDellWebDomain(String strDevId,String strDoorDellWebDomain,int nRspDoor);
}
