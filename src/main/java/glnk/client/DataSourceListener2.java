/*
 * Gives empty bodies to many IDataSourceForJava callbacks, including the remote-file, keep-alive,
 * download and connection-state ones, so subclasses override only what they need. onConnected,
 * onDisconnected, onAuthorized, onRemoteFileSearchResp and onPermision stay abstract and must
 * still be implemented.
 */
package glnk.client;

public abstract class DataSourceListener2 extends IDataSourceForJava {

    protected  void onRemoteFileCtrlResp2(int param, int version) {
    }
    
    protected void onRemoteFileSearchResp2(int op, int version) {
    }
    
    public void onEndOfFileCtrl(int param) {
    }
    
    protected void onDevRecVersion(int version, int devversion) {
    }
    
	protected void onDownloadResp(int error, int sessionID) {
	}

    protected void onDownloadDataInfo(int sessionID, int length) {
    }
    
    protected void onDownloadEOF(int reason) {
    }
    
    public void onConnecting() {    
    }
    
    public void onDataRate(int rate) {        
    }
    
    public void onModeChanged(int mode,String ip, int port){
    }

    public void onReConnecting(){
    }
    
    public void onRemoteFileResp(int param1, int param2, int param3) {
     
    }
	public void onRemoteFileCtrlResp(int param1, int param2) {
    }

    public void onRemoteFileEOF() {
    
    } 
    /**
     * Widens the base class's protected abstract keep-alive callback to public; the value comes
     * from arg1 of JNIDataAdapter's keep-alive event.
     */
    public void onKeepliveResp(int delaytime) {
        
    }
    
    public void onGetFwdAddr(int channle, String addr, int port) {
        
    }
    
}
