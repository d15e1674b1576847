package com.zentelin.lockscreen.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Models.Story;
import Models.friendStory;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class StoryActivityTest extends ServerTest {
    StoryActivity story;
    ViewPager pager;
    ImageView mainAction;

    @Before
    public void openAmy() throws Exception {
        signIn();
        story = open("amy");
        pager = (ViewPager) story.findViewById(R.id.viewPager);
        mainAction = (ImageView) story.findViewById(R.id.main_action);
        waitFor(() -> pager.getAdapter() != null);
    }

    static StoryActivity open(String id) {
        StoryActivity.friend = new friendStory();
        StoryActivity.friend.id = id;
        StoryActivity.friend.name = id;
        return Robolectric.buildActivity(StoryActivity.class).setup().get();
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void menu(int item) {
        story.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    Story page(int i) {
        pager.setCurrentItem(i);
        return StoryActivity.friend.stories.get(i);
    }

    @Test
    public void pagesThroughStories() {
        assertEquals("amy", ((TextView) story.findViewById(R.id.title)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(page(0).isVideo);
        assertTrue(page(1).isVideo);
        assertEquals(R.drawable.ic_download, icon(mainAction));
        assertTrue(pager.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void unknownFriendFails() throws Exception {
        StoryActivity unknown = open("nobody");
        waitFor(() -> unknown.isFinishing());
        assertEquals("faild to get stories", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesImageAndVideo() throws Exception {
        final Story image = page(0);
        mainAction.performClick();
        waitFor(() -> icon(mainAction) == R.drawable.ic_done_black_24dp);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertEquals("amy/photo.jpg", new String(Files.readAllBytes(new File(image.getDownloadPath()).toPath())));

        Story video = page(1);
        assertEquals(R.drawable.ic_download, icon(mainAction));
        mainAction.performClick();
        waitFor(() -> icon(mainAction) == R.drawable.ic_share);
        assertTrue(video.getDownloadPath().endsWith("/facebooKStories/video.mp4"));
        assertEquals("amy/video.mp4", new String(Files.readAllBytes(new File(video.getDownloadPath()).toPath())));
    }

    @Test
    public void sharesSavedStory() throws Exception {
        File saved = new File(page(0).getDownloadPath());
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[1]);
        mainAction.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zentelin.lockscreen.com/external/facebooKStories/photo.jpg", uri.toString());
    }

    @Test
    public void deletesSavedStory() throws Exception {
        File saved = new File(page(0).getDownloadPath());
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[1]);
        mainAction.setImageResource(R.drawable.ic_share);
        menu(R.id.delete);
        assertFalse(saved.exists());
        assertEquals(R.drawable.ic_download, icon(mainAction));
    }

    @Test
    public void viewOpensViewers() {
        Story image = page(0);
        menu(R.id.view);
        Intent viewer = nextStarted();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(server + "media/amy/photo.jpg", viewer.getStringExtra("file"));
        assertEquals("photo", viewer.getStringExtra("id"));
        assertEquals("amy", viewer.getStringExtra("title"));
        assertEquals(image.getDownloadPath(), viewer.getStringExtra("savePath"));

        Story video = page(1);
        menu(R.id.view);
        Intent player = nextStarted();
        assertEquals(videoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(server + "media/amy/video.mp4", player.getStringExtra("file"));
        assertEquals(video.getDownloadPath(), player.getStringExtra("savePath"));
    }

    @Test
    public void opensProfileInAppOnlyWhenInstalled() {
        assertEquals("https", StoryActivity.getOpenFacebookIntent(story, "42").getData().getScheme());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(story.getPackageManager()).installPackage(app);
        assertEquals("fb://profile/42", StoryActivity.getOpenFacebookIntent(story, "42").getData().toString());
    }
}
