/*
 * Base type an application extends to receive a channel's events: the connection callbacks of
 * GlnkDataChannelListener plus remote file search, playback control, download and video-rate
 * callbacks. Abstract members must be implemented; the others do nothing by default.
 * JNIDataAdapter calls each of them from its handler, chosen by message code.
 */
package glnk.client;

public abstract class IDataSourceForJava implements GlnkDataChannelListener { 

	protected abstract void onKeepliveResp(int avChl);
	
	public abstract void onConnecting();

	public abstract void onDataRate(int rate);

	public abstract void onModeChanged(int mode, String peerIP, int peerPort);

	public abstract void onReConnecting();

	public abstract void onConnected(int mode, String peerIP, int peerPort);

	public abstract void onDisconnected(int reason);

	public abstract void onAuthorized(int mode);

	/**
	 * error and errCode arrive as the high and low 16 bits of one packed value, which
	 * JNIDataAdapter splits.
	 */
	protected abstract void onRemoteFileResp(int error, int errCode, int sessionID);
	
	protected abstract void onRemoteFileSearchResp(int op, int version);
	
	protected void onRemoteFileSearchResp2(int op, int version) {
	}
	
	protected abstract void onRemoteFileCtrlResp(int param, int param2);
	
	protected  void onRemoteFileCtrlResp2(int param, int version) {

    }
	
	protected abstract void onRemoteFileEOF();
	
	public void onEndOfFileCtrl(int param) {

    }
	
	protected void onDevRecVersion(int version, int devversion) {

	}
	
	protected void onDownloadResp(int error, int sessionID) {
		    
	}
        
	
	protected void onDownloadDataInfo(int length, int channelID) {
		    
	}    
	

	protected void onDownloadEOF(int reason) {
		    
	}
	
	protected void onVideoFrameRate(int param1) { 

    }
	protected void onAppVideoFrameRate(int param1) { 

    }
	protected void onOpenVideoProcess(int param1) { 

    }
	
	 public void onGetFwdAddr(int channle, String addr, int port) {
	        
	 }
    
}
