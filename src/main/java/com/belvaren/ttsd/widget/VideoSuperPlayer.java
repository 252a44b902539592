package com.belvaren.ttsd.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * A video player inside a list row: a surface for the picture and a bar with pause/play, full
 * screen and close. It plays through the MediaPlayer it is handed (MediaHelp's shared one) and
 * reports close, full screen and the end of the video to its callback.
 */
public class VideoSuperPlayer extends FrameLayout implements SurfaceHolder.Callback {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private final SurfaceView surfaceView;
    private final TextView playPause;
    private MediaPlayer player;
    private boolean prepared;
    /** Whether the surface exists (between surfaceCreated and surfaceDestroyed). */
    private boolean surfaceReady;
    private VideoPlayCallbackImpl callback;

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x66000000);
        bar.setGravity(Gravity.END);
        playPause = addButton(bar, "暂停");
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLive() || !prepared) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    playPause.setText("播放");
                } else {
                    player.start();
                    playPause.setText("暂停");
                }
            }
        });
        addButton(bar, "全屏").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLive() && prepared && player.isPlaying()) {
                    player.pause();
                    playPause.setText("播放");
                }
                if (callback != null) {
                    callback.onSwitchPageType();
                }
            }
        });
        addButton(bar, "关闭").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseVideo();
                }
            }
        });
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView addButton(LinearLayout bar, String text) {
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        bar.addView(button);
        return button;
    }

    /** Whether the player this view was given has not been released or handed on since. */
    private boolean isLive() {
        return player != null && player == MediaHelp.player;
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    /**
     * Plays url through mediaPlayer in this view, from seekTime milliseconds on; loop plays it
     * again and again instead of ending.
     */
    public void loadAndPlay(MediaPlayer mediaPlayer, String url, final int seekTime, boolean loop) {
        player = mediaPlayer;
        prepared = false;
        playPause.setText("暂停");
        player.reset();
        player.setLooping(loop);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekTime > 0) {
                    mp.seekTo(seekTime);
                }
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPlayFinish();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                failed();
                return true;
            }
        });
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            // The callback is set right after this call, so the failure is reported a moment later.
            post(new Runnable() {
                @Override
                public void run() {
                    failed();
                }
            });
            return;
        }
        if (surfaceReady) {
            player.setDisplay(surfaceView.getHolder());
        }
        player.prepareAsync();
    }

    private void failed() {
        Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onCloseVideo();
        }
    }

    /**
     * Stops this view's video if it is still playing here and lets go of the player; MediaHelp
     * keeps and releases the player itself.
     */
    public void close() {
        if (isLive()) {
            player.reset();
        }
        player = null;
        prepared = false;
        playPause.setText("暂停");
    }

    /** Playback position in milliseconds, 0 when this view plays nothing. */
    public int getCurrentPosition() {
        return isLive() ? player.getCurrentPosition() : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (isLive()) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (isLive()) {
            player.setDisplay(null);
        }
    }
}
