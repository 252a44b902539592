package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.VideoBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.widget.MediaHelp;
import com.belvaren.ttsd.widget.VideoSuperPlayer;

/**
 * Plays the "video" extra (a VideoBean, only its url is used) full screen from the "position"
 * extra (milliseconds), through MediaHelp's shared player, so the list row that opened it keeps
 * that player. Full screen again, close and the end of the video return to the list; leaving
 * pauses the player.
 */
public class FullVideoActivity extends BaseActivity implements VideoSuperPlayer.VideoPlayCallbackImpl {

    private VideoSuperPlayer vsp_full_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_video);
        vsp_full_video = (VideoSuperPlayer) findViewById(R.id.vsp_full_video);

        VideoBean video = (VideoBean) getIntent().getSerializableExtra("video");
        int position = getIntent().getIntExtra("position", 0);
        vsp_full_video.setVideoPlayCallback(this);
        vsp_full_video.loadAndPlay(MediaHelp.getInstance(), video.getUrl(), position, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaHelp.pause();
    }

    @Override
    public void onCloseVideo() {
        finish();
    }

    @Override
    public void onSwitchPageType() {
        finish();
    }

    @Override
    public void onPlayFinish() {
        finish();
    }
}
