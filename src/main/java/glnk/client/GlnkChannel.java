/*
 * Either owns a DataChannel plus a JNIDataAdapter that delivers its events to an
 * IDataSourceForJava, or wraps a DataChannel created elsewhere with no adapter. Every operation
 * forwards to the DataChannel. release frees the native objects only in the owning case, and
 * afterwards the channel field is null, so no further call may be made.
 */
package glnk.client;

import glnk.media.GlnkDataSource;

public final class GlnkChannel {
	
	private DataChannel mChannel = null;
	private JNIDataAdapter dataAdapter = null;
	private boolean ownChennel = true;
	private GlnkDataSource source = null;
	
	public GlnkChannel(IDataSourceForJava dataSource) {
		// 608714 identifies the local user
		mChannel = new DataChannel(GlnkClient.getInstance(), 608714); 
		dataAdapter = new JNIDataAdapter(dataSource, mChannel);
		ownChennel = true;
	}
	
	public GlnkChannel(DataChannel channel) {	
		mChannel = channel;
		ownChennel = false;
		source = null;
	}
	
	public int setMetaData(String strDeviceAlias, String strUser, String strPassword, int s32Preset, int s32Mode, int s32Timeout){
		// Strings become bytes in the platform default charset; a null argument throws
		// NullPointerException here.
		return mChannel.setMetaData(strDeviceAlias.getBytes(), strUser.getBytes(), strPassword.getBytes(), s32Preset, s32Mode, s32Timeout);
	}
	
	public void setGlnkSource(GlnkDataSource source) {
		this.source = source;
	}


	public int start() {
		return mChannel.start();
	}

	public int getPlayBackVersion() {
		return mChannel.getPlayBackVersion();
	}
	
	public void stop() {
		mChannel.stop();
	
	}
	
	public void release() {
		
		// A borrowed channel is left for its creator to release, and this object holds no adapter
		// for it.
		if(ownChennel) {
			mChannel.release();
			dataAdapter.release();
			dataAdapter = null;
			mChannel = null;
		}
	
	}

	
	public int sendData(int windowID, byte[] cmdXML){
		return mChannel.sendData(windowID, cmdXML);
	}
	
	//---------- control api--------------
	public int sendPTZCmd(int channel,int command)
	{
		return mChannel.sendPTZCmd(channel, command);
	}

	
	public int searchRemoteFile2(long version, int startChn, int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond){
		return mChannel.searchRemoteFile2(version, startChn, startYear, startMonth, startDay, startHour, startMinute, startSecond, endYear, endMonth, endDay, endHour, endMinute, endSecond);
	}
	
	public int remoteFileCtrlRequest2(RecPlayCtrl operate, int sessionID, int param1, int param2) {
		int ret = mChannel.remoteFileCtrlRequest2(operate.value(), sessionID, param1, param2);
		// Only a request returning 0 is passed on to the attached GlnkDataSource, together with
		// the operation and session id.
		if(ret==0 && source!=null) {
			source.setCtrlToJni(operate, sessionID);
		}
		return ret;
	}
	

}
