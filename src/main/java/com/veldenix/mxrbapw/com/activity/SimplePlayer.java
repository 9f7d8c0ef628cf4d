/*
 * Prepares the player synchronously in init and starts it at once, before the surface exists. The
 * surface callback attaches the display later, so audio plays from the start and a video's picture
 * appears once the surface is created. Taps on the surface switch between pause and start, and
 * onDestroy releases the player.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * Plays one audio or video file with MediaPlayer (a video is drawn on the surface); tapping the
 * surface pauses or resumes.
 */
public class SimplePlayer extends BaseActivity implements SurfaceHolder.Callback {

    private MediaPlayer player;

    /**
     * Title and path travel as extras. The path goes straight to setDataSource, so it must be a
     * path or URL string that MediaPlayer accepts.
     */
    public static void start(Context context, String title, String path) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_simple_player;
    }

    @Override protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(getIntent().getStringExtra("title"));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        SurfaceView surface = findViewById(R.id.surface);
        surface.getHolder().addCallback(this);
        surface.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        });
        player = new MediaPlayer();
        try {
            player.setDataSource(getIntent().getStringExtra("path"));
            // prepare runs synchronously on the UI thread, so start can follow directly.
            player.prepare();
            player.start();
        } catch (IOException e) {
            showErrorTip(topBar, "无法播放该文件");
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        // Attached each time a surface is created, including a new surface after an old one was
        // destroyed.
        player.setDisplay(holder);
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; the player can't be used after this.
        player.release();
    }
}
