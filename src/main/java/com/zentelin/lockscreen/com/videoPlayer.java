/*
 * Plays a story video from the path in the "file" extra and offers one button that either saves or
 * shares it. The "downloaded" extra sets the starting state. If the video is already saved, the
 * file path is also the share path and the button shows share. Otherwise a tap saves the video to
 * the "savePath" path, and the button then switches to share.
 */
package com.zentelin.lockscreen.com;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import interfaces.onReadyLisetener;

import utils.savemanager;

public class videoPlayer extends AppCompatActivity {
    String path;
    String savePath = "";
    boolean isDownloaded = false;
    ImageView fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Intent i = getIntent();
        path = i.getStringExtra("file");
        fav = findViewById(R.id.fav);
        // getBoolean returns false when the key is absent, as it is for an unsaved video from
        // openFile, and that picks the stream-and-save branch.
        isDownloaded = i.getExtras().getBoolean("downloaded");
        if(isDownloaded){
            playVideo(path);
            fav.setImageResource(R.drawable.ic_share);
            savePath = path;
        }else{
            playVideo(path);
            fav.setImageResource(R.drawable.ic_download);
            savePath = i.getExtras().getString("savePath");
        }
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDownloaded flips only when the save callback gets a non-null link, so after a
                // failed save the icon stays on download and the next tap tries again.
                if(!isDownloaded)
                    savemanager.saveVideo(path, savePath, videoPlayer.this, new onReadyLisetener() {
                        @Override
                        public void onReady(String link) {
                            if(link != null){
                                isDownloaded = true;
                                fav.setImageResource(R.drawable.ic_share);
                            }

                        }
                    });
                else{
                    StoryActivity.share(savePath);
                }

            }
        });
        String title = getIntent().getExtras().getString("title");

        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
    }

    void playVideo(String path){
        Log.e("tag1","playing video "+path);
        // The controller is anchored to the video view so its playback controls sit over it. start
        // is called right after setVideoPath, and playback begins once the source is prepared.
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(path);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        //Setting MediaController, then starting the videoView
        videoView.setMediaController(mediaController);
        videoView.start();
    }


}
