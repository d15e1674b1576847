package utils;

import android.content.Context;
import android.os.Environment;

import api.fbApi;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.zentelin.lockscreen.com.App;

import interfaces.onDataInterface;
import interfaces.onReadyLisetener;

import java.io.File;

/** Saves stories into the folder where Story.getDownloadPath() names them, by id. */
public class savemanager {

    public static String folder() {
        return Environment.getExternalStorageDirectory().getPath() + "/facebooKStories/";
    }

    /** Where a story is saved: by id, .mp4 for a video and .jpg for an image. */
    public static String path(String id, boolean isVideo) {
        return folder() + id + (isVideo ? ".mp4" : ".jpg");
    }

    public static boolean isImageDownloaded(String id) {
        return new File(path(id, false)).exists();
    }

    public static boolean isVideoDownloaded(String id) {
        return new File(path(id, true)).exists();
    }

    /** Calls back on a background thread. */
    public static void saveImage(String url, String path, Context context, onReadyLisetener listener) {
        save(Ion.with(App.c()).load(url).setHandler(null), path, listener);
    }

    /** Calls back on the UI thread. */
    public static void saveVideo(String url, String path, Context context, onReadyLisetener listener) {
        save(Ion.with(App.c()).load(url), path, listener);
    }

    static void save(Builders.Any.B request, final String path, final onReadyLisetener listener) {
        final File file = new File(path);
        file.getParentFile().mkdirs();
        fbApi.deliver(request.write(file), new onDataInterface() {
            @Override
            public void onLoaded(Object data) {
                listener.onReady(path);
            }

            @Override
            public void onFaild(Object error) {
                file.delete();
                listener.onReady(null);
            }
        });
    }
}
