/*
 * Exercises the story screen for friend amy against ServerTest's server. It covers paging, saving
 * and sharing through the main action, and the more menu's delete and view items. It also covers
 * the image and video viewers and the profile intent. Before each test it signs in, sets
 * StoryActivity.friend and opens the screen, then waits until the stories request has filled the
 * pager. Helpers read icon resource ids from shadows and take the next started intent from the
 * application. They mark a story saved by writing one byte at its download path.
 */
package com.zentelin.lockscreen.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Models.Story;
import Models.friendStory;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Friend amy's stories: page 0 an image, page 1 a video. */
public class StoryActivityTest extends ServerTest {
    /**
     * Fields are set anew by openAmy before each test.
     */
    StoryActivity story;
    ViewPager pager;
    ImageView mainAction;

    @Before
    public void openAmy() throws Exception {
        // FileProvider keeps its roots across tests, and each test has its own external storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Without an issued key the stories request is refused with 401.
        signIn();
        story = open("amy");
        pager = (ViewPager) story.findViewById(R.id.viewPager);
        mainAction = (ImageView) story.findViewById(R.id.main_action);
        // Waits for the stories request to fill the pager before any test looks at pages.
        waitFor(() -> pager.getAdapter() != null);
    }

    static StoryActivity open(String id) {
        // StoryActivity reads the friend from this static field, so it is set before the activity
        // is built; the server maps the id to a folder of the same name.
        StoryActivity.friend = new friendStory();
        StoryActivity.friend.id = id;
        StoryActivity.friend.name = id;
        return Robolectric.buildActivity(StoryActivity.class).setup().get();
    }

    static int icon(ImageView view) {
        // Gives the drawable resource id that the view's image was created from, so icons can be
        // compared with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Intent nextStarted() {
        // Reads and removes the next started intent queued on the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /** Taps fav, waits for the saved file, taps again and gives the type that the chooser shares. */
    static String saveThenShare(ImageView fav, String path, String content) throws Exception {
        assertEquals(R.drawable.ic_download, icon(fav));
        fav.performClick();
        // The save finishes asynchronously, so this waits for the icon to turn to share.
        waitFor(() -> icon(fav) == R.drawable.ic_share);
        // The saved bytes must equal the served file, whose content ServerTest sets to its own
        // relative path.
        assertEquals(content, new String(Files.readAllBytes(new File(path).toPath())));
        fav.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and that intent's MIME type tells an image from a
        // video.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType();
    }

    Story page(int i) throws Exception {
        // Moves the pager to page i and returns the matching story from the friend's loaded list.
        pager.setCurrentItem(i);
        return StoryActivity.friend.stories.get(i);
    }

    Story saved(int i) throws Exception {
        Story s = page(i);
        File file = new File(s.getDownloadPath());
        // Writing one byte at the download path makes the story count as saved without downloading
        // it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1]);
        return s;
    }

    Intent menu(int item) {
        // Opens the more menu, fires its listener for the item directly, then returns whatever
        // intent that started, if any.
        story.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return nextStarted();
    }

    @Test
    public void pagesThroughStories() throws Exception {
        assertEquals("amy", title(story));
        // amy has two stories, photo.jpg then video.mp4 in name order.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof ImageView);
        assertTrue(page(1).isVideo);
        assertEquals(R.drawable.ic_download, icon(mainAction));

        // An id with no folder gets a 404, which shows the failure toast and closes the screen.
        StoryActivity unknown = open("nobody");
        waitFor(() -> unknown.isFinishing());
        assertEquals("faild to get stories", ShadowToast.getTextOfLatestToast());
        // cy's folder is empty; the screen closes for it as well.
        StoryActivity none = open("cy");
        waitFor(() -> none.isFinishing());
    }

    @Test
    public void savesImageAndVideo() throws Exception {
        Story image = page(0);
        mainAction.performClick();
        // After an image is saved, the action shows a done icon and a toast.
        waitFor(() -> icon(mainAction) == R.drawable.ic_done_black_24dp);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(image.getDownloadPath()).exists());

        Story video = page(1);
        mainAction.performClick();
        // After a video is saved, the icon becomes share instead.
        waitFor(() -> icon(mainAction) == R.drawable.ic_share);
        // A story id is its file name less the extension, so amy/video.mp4 is saved as video.mp4.
        assertTrue(video.getDownloadPath().endsWith("/facebooKStories/video.mp4"));
        assertTrue(new File(video.getDownloadPath()).exists());
    }

    @Test
    public void sharesSavedStory() throws Exception {
        // With the file already present, the first tap shares rather than downloads.
        saved(0);
        mainAction.performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // The stream is a FileProvider content URI for the saved file under external storage.
        assertEquals("content://com.zentelin.lockscreen.com/external/facebooKStories/photo.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void deletesSavedStory() throws Exception {
        Story image = saved(0);
        // Sets the share icon by hand so the test can check that delete restores the download
        // icon.
        mainAction.setImageResource(R.drawable.ic_share);
        menu(R.id.delete);
        assertFalse(new File(image.getDownloadPath()).exists());
        assertEquals(R.drawable.ic_download, icon(mainAction));
    }

    @Test
    public void viewOpensViewers() throws Exception {
        page(0);
        // View on an image page opens ImageViewer; on a video page it opens videoPlayer with the
        // story's source URL as "file".
        assertEquals(ImageViewer.class.getName(), menu(R.id.view).getComponent().getClassName());
        page(1);
        Intent player = menu(R.id.view);
        assertEquals(videoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(server + "media/amy/video.mp4", player.getStringExtra("file"));
    }

    @Test
    public void playsVideoThenSavesAndShares() throws Exception {
        page(1);
        // Launches the player with the exact intent the menu built, so its extras match what
        // StoryActivity passes.
        videoPlayer player = Robolectric.buildActivity(videoPlayer.class, menu(R.id.view)).setup().get();
        assertEquals("amy", title(player));
        assertEquals("video/*", saveThenShare((ImageView) player.findViewById(R.id.fav), page(1).getDownloadPath(), "amy/video.mp4"));

        // A player opened again for the saved video starts on share, because the file now exists.
        player = Robolectric.buildActivity(videoPlayer.class, menu(R.id.view)).setup().get();
        assertEquals(R.drawable.ic_share, icon((ImageView) player.findViewById(R.id.fav)));
    }

    @Test
    public void viewsImageThenSavesAndShares() throws Exception {
        page(0);
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, menu(R.id.view)).setup().get();
        assertEquals("amy", title(viewer));
        assertEquals("image/*", saveThenShare((ImageView) viewer.findViewById(R.id.fav), page(0).getDownloadPath(), "amy/photo.jpg"));
    }

    @Test
    public void opensProfileInAppOnlyWhenInstalled() {
        // Without the app installed, the profile intent is an https web link.
        assertEquals("https", StoryActivity.getOpenFacebookIntent(story, "42").getData().getScheme());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(story.getPackageManager()).installPackage(app);
        assertEquals("fb://profile/42", StoryActivity.getOpenFacebookIntent(story, "42").getData().toString());
    }
}
