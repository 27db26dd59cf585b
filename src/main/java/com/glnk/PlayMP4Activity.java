/*
 * Plays a local video file, named by path in the intent, with the system media controller,
 * starting as soon as the screen is created.
 */
package com.glnk;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;

import java.io.File;

/**
 * 播放本地录像: IT_DATA_KEY 为 mp4 文件路径
 */
public class PlayMP4Activity extends MaBaseActivity {
    private VideoView m_videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_mp4);
        setBackButton();
        String strPath = getIntent().getStringExtra("IT_DATA_KEY");
        m_videoView = (VideoView) findViewById(R.id.vv_video);
        // Without a path the screen stays blank with its default title, but the view was already
        // found, so onPause and onDestroy can still call it.
        if (strPath != null) {
            setTitle(new File(strPath).getName());
            m_videoView.setMediaController(new MediaController(this));
            m_videoView.setVideoPath(strPath);
            m_videoView.start();
        }
    }

    @Override
    protected void onPause() {
        // Playback is paused before super, so it does not run while the screen is hidden.
        m_videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the player when the screen goes away.
        m_videoView.stopPlayback();
        super.onDestroy();
    }
}
