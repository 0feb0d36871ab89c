/*
 * Plays one video. The title and URL come from the launching intent's extras, and playback starts
 * as soon as the views are set up. No MediaController is attached here.
 */
package com.valrimex.xkkcxs.activity;

import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.valrimex.xkkcxs.R;
import com.leon.base.base.BaseActivity;

/**
 * Plays the video at the "url" extra, with the "title" extra as the header.
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        VideoView video_view = findViewById(R.id.video_view);
        // Uri.parse throws on a null string, so callers must always pass the url extra.
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video_view.start();
    }
}
