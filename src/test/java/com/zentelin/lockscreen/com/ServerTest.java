package com.zentelin.lockscreen.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import api.fbApi;

import com.zentelin.lockscreen.com.Utils.prefloader;

import interfaces.onDataInterface;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.FbServer;

/** Points the app at the stand-in stories server, serving friends amy (an image and a video), ben and cy (none). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    static String server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            File root = Files.createTempDirectory("friends").toFile();
            for (String story : new String[] {"amy/photo.jpg", "amy/video.mp4", "ben/beach.jpg"}) {
                File f = new File(root, story);
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), story.getBytes());
            }
            new File(root, "cy").mkdir();
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            FbServer.main(new String[] {root.getPath(), String.valueOf(port)});
            server = "http://localhost:" + port + "/";
        }
        prefloader.SavePrefString("server", server);
    }

    /** Signs in through the app's own api and stores the key, as loginPage does. */
    static void signIn() throws Exception {
        final String[] key = new String[1];
        new fbApi().login("me@example.com", "secret", new onDataInterface() {
            @Override
            public void onLoaded(Object data) {
                key[0] = (String) data;
            }

            @Override
            public void onFaild(Object error) {
            }
        });
        waitFor(() -> key[0] != null);
        prefloader.SavePrefString("key", key[0]);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }
}
