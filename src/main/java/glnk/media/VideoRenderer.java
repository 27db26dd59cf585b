package glnk.media;

import android.graphics.Bitmap;

/**
 * 视频渲染器
 */

public abstract class VideoRenderer {

    /**
     * GlnkPlayer calls start() before native playback starts, and on stop calls stop() then
     * unlockRenderer().
     */
    public abstract int start();

    public abstract void stop();

    public abstract Bitmap getFrame();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void release();

    /**
     * 锁定渲染器。
     * @return  1 锁定成功
     */
    abstract int lockRenderer();

    /**
     * 解锁渲染器。
     */
    abstract int unlockRenderer();

    /**
     * 将渲染器绑定到播放器。
     */

    abstract int setPlayerRenderer(long ctx);

    /**
     * 视频尺寸变化监听器
     */
    public static interface OnVideoSizeChangedListener
    {
        /**
         * Called to indicate a change in the size of the video size.
         *
         * @param renderer - the video renderer for which the video
         * size has changed
         * @param width - the width of the renderer.
         * @param height - the height of the renderer.
         */
        void onVideoSizeChanged(VideoRenderer renderer, int width,int height);
    }

    /**
     * 设置视频尺寸变化监听器。
     */
    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    /**
     * No-op by default. GlnkPlayer calls it on attach and on every authorization change.
     */
    public void setYuyanAuth(int auth){

    };
}
