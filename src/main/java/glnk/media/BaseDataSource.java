package glnk.media;

/**
 * Subclasses attach to a player by its native id, and each also keeps a GlnkPlayer reference.
 */
public abstract class BaseDataSource {

    abstract int setPlayerDataSource(long playerId);
    //Used to clear resources.
    public abstract void release();
    /**
     * Does nothing by default.
     */
    public void setTrackType( int trackType ) {
		
	}
    abstract int getStreamingType();
    //Mutes or unmutes the microphone.
    abstract int setMicrophoneMute(boolean bMute);
	
    public abstract void stop();
    
    public abstract void setPlayer(GlnkPlayer player);
}
