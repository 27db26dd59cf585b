/*
 * Wraps a native channel object and exposes start/stop, PTZ commands, raw data sending and
 * recorded-file search and playback control. Each of these passes straight to a native method and
 * returns its int result unchanged. The constructor gives native_setup a weak reference to this
 * object plus a value built from the GlnkClient's service. getChannelContext later passes the
 * native context to JNIDataAdapter, so the adapter's events bind to this channel.
 */
package glnk.client;

import glnk.io.GlnkServiceProvider;

import java.lang.ref.WeakReference;

public final class DataChannel extends GlnkServiceProvider {
	/**
	 * No Java code assigns this beyond its 0 initializer; getChannelContext returns it so
	 * JNIDataAdapter's native_setup can bind to this channel.
	 */
	private long mNativeContext = 0;	
	private int mUser = 0;
    /*
     *   constructor
     */
    public DataChannel(GlnkClient glnkclient, int user) {
    	mUser = user;
    	// Passing a WeakReference instead of this means the reference handed over does not by
    	// itself keep the channel from being collected and finalized.
    	native_setup(new WeakReference<DataChannel>(this), provide(user, glnkclient.getGlnkService()));
    }
       
    long getChannelContext() {
    	return mNativeContext;
    }
    /*
     *  API for set meta data;
     */
 
	public int setMetaData(byte[] arrayDeviceAlias, byte[] arrayUser, byte[] arrayPassword, int s32Preset, int s32Mode, int s32Timeout)
	{
		return native_setMetaData(arrayDeviceAlias, arrayUser, arrayPassword, s32Preset, s32Mode, s32Timeout);
	}
    
    /*
     *  API for control channel
     */
	public int start() {
		// only channels created for the local user may be started
		if(608714 != mUser) {
			// Any other user value gets -2 without reaching native code; GlnkChannel's owning
			// constructor passes 608714, so its channels pass this check.
			return -2;
        }
		return native_start();
 	}
	
	public void stop() {
		native_stop();	
	}

	/*
	 *  API for api commands
	 */
	public int sendPTZCmd(int channel,int command) {
		return native_sendPTZCmd(channel,command);
	}

	public int sendData(int channelID, byte[] cmdXML) {
		return native_sendData2(channelID, cmdXML);
	}

	/**
	 * Start and end times go as separate int fields and are not checked in Java.
	 */
	public int searchRemoteFile2(long version, int startChn, int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond) {
		return native_searchRemoteFile2(version, startChn, startYear, startMonth, startDay, startHour, startMinute, startSecond, endYear, endMonth, endDay, endHour, endMinute, endSecond);
	}
	
	/**
	 * GlnkChannel passes a RecPlayCtrl's value() as operate.
	 */
	public int remoteFileCtrlRequest2(int operate, int sessionID, int param1, int param2) {
			return native_remoteFileCtrlRequest2(operate, sessionID, param1, param2);
	}
	public int getPlayBackVersion() {
		return native_getPlayBackVerRsp();
	}
	
    public void release() {    
    	native_release();

    }     
    /**
     * Instances never released explicitly free their native channel when garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
         super.finalize();
         release();
    }

    // JNI native functions for remote control
    private final native void native_setup(Object channelWeak, long channelContext);
    private final native int native_setMetaData(byte[] param1, byte[] param2, byte[] param3, int param4, int param5, int param6);
    private final native int native_start();    
    private final native void native_stop();   
    private final native int native_sendPTZCmd(int channel,int command);
    private final native int native_sendData2(int channelID, byte[] cmdXML);
    private final native void native_release();
    private final native int native_searchRemoteFile2(long version, int startChn, int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond);
    private final native int native_remoteFileCtrlRequest2(int operate, int sessionID, int param1, int param2);
    private final native int native_getPlayBackVerRsp();
    private final native int native_stopStream();
    
	public int stopStream() {
		return native_stopStream();
	}

}
