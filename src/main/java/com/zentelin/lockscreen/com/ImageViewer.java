/*
 * Reads the image URL, save path, id and title from the launching Intent and loads the image with
 * Ion. It sets the single button's icon by whether a file already exists at the image path for
 * that id. A tap either shares savePath or asks savemanager to save the image there. On success it
 * flips isDownloaded and the icon, so the next tap shares instead.
 */
package com.zentelin.lockscreen.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import interfaces.onReadyLisetener;

import utils.savemanager;

/**
 * Shows the image named by "file" and lets the user either download it to savePath or share it,
 * as videoPlayer does for videos.
 */
public class ImageViewer extends BaseActivity {
    String path;
    String savePath;
    /**
     * True when a file exists at the id's image path on start, or after a save made on this screen
     * succeeds.
     */
    boolean isDownloaded;
    ImageView fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        Intent i = getIntent();
        path = i.getStringExtra("file");
        savePath = i.getStringExtra("savePath");
        isDownloaded = savemanager.isImageDownloaded(i.getStringExtra("id"));
        Ion.with((ImageView) findViewById(R.id.image)).load(path);
        ((TextView) findViewById(R.id.title)).setText(i.getStringExtra("title"));
        fav = findViewById(R.id.fav);
        fav.setImageResource(isDownloaded ? R.drawable.ic_share : R.drawable.ic_download);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDownloaded) {
                    // StoryActivity.share gets savePath, the same path that saveImage writes to.
                    StoryActivity.share(savePath);
                    return;
                }
                // saveImage calls back off the UI thread.
                savemanager.saveImage(path, savePath, ImageViewer.this, new onReadyLisetener() {
                    @Override
                    public void onReady(final String link) {
                        // The icon and isDownloaded are changed only on the UI thread, so the
                        // result is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null link means the save failed and savemanager removed the
                                // partial file; the icon stays on download so the user can tap
                                // again.
                                if (link != null) {
                                    isDownloaded = true;
                                    fav.setImageResource(R.drawable.ic_share);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
