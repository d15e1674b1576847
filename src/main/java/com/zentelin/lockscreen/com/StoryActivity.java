/*
 * Shows one friend's stories in a swipeable pager; the friend is taken from a static field that
 * must be set before the activity starts. onCreate binds the header and buttons, then initView
 * fetches the story list, stores it in friend.stories and builds the pager. Every click handler
 * and the page listener index friend.stories by the pager position. The main button and the popup
 * menu both check whether the current story's file is already saved. Saved files are shared or
 * opened, unsaved ones are downloaded through savemanager, and the button icon switches to match.
 * share and openFile start other activities through the application context.
 */
package com.zentelin.lockscreen.com;

import Adapters.StoriesViewPagerAdapter;

import Models.Story;
import Models.friendStory;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import api.fbApi;

import interfaces.onDataInterface;
import interfaces.onReadyLisetener;

import java.io.File;
import java.util.List;

import utils.savemanager;

public class StoryActivity extends BaseActivity {
    /**
     * Must be non-null before onCreate, which reads its name at once; initView then reads its id
     * and writes the loaded stories back into it.
     */
    public static friendStory friend;
    /**
     * Set true by openFile and cleared in onCreate, onResume and onDestroy. Because it is static,
     * every instance shares one value.
     */
    public static boolean showInterOnResume = false;
    Toolbar mToolbar;
    ViewPager viewPager;
    ImageView profile_picture, mainAction;
    TextView user_name;
    /**
     * Loading dialog. It is null whenever no dialog is showing, so hideLoading can be called more
     * than once without harm.
     */
    Dialog d;
    boolean interIsLoading = false;
    ProgressBar progressbar;

    /**
     * Each call builds a new dialog and overwrites d. Only initView calls it, once per load.
     */
    void showLoading() {
        d = new Dialog(this);
        d.setContentView(R.layout.loading_dialog);
        d.setCancelable(false);
        // A transparent window background leaves only the layout's own content drawn over the
        // activity.
        d.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        d.show();

    }

    void hideLoading() {
        if (d != null) {
            d.dismiss();
            d = null;
        }
    }


    @Override
    protected void onDestroy() {
        showInterOnResume = false;

        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.pausedForStory = true;
        setContentView(R.layout.activity_story);
        showInterOnResume = false;

        profile_picture = findViewById(R.id.profile_picture);
        user_name = findViewById(R.id.title);

        //set data
        user_name.setText(friend.name);
        mainAction = findViewById(R.id.main_action);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mainAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's adapter was built from this same list, so the current page index
                // picks the story that is on screen.
                Story s = friend.stories.get(viewPager.getCurrentItem());
                mainAction(s);
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Declared final so the menu listener keeps the story that was current when the
                // menu opened, even if the page changes while the menu is open.
                final Story itm = friend.stories.get(viewPager.getCurrentItem());
                showMenu(itm, view);
            }
        });


        loadBanner();
        initView();


    }

    /**
     * Shares the story if its file is already saved and downloads it otherwise. Videos and images
     * differ only in which savemanager check decides.
     */
    public void mainAction(Story s) {
        if (s.isVideo) {
            if (savemanager.isVideoDownloaded(s.id)) {
                share(s.getDownloadPath());
            } else {
                startDownloadProcess(s);
            }
        } else {
            if (savemanager.isImageDownloaded(s.id)) {
                share(s.getDownloadPath());
            } else {
                startDownloadProcess(s);

            }
        }
    }

    /**
     * Inflates one menu resource for a saved file and another for an unsaved one. The listener
     * handles the view, delete, share and download ids and returns false for any other id.
     */
    void showMenu(final Story itm, View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        if (itm.isVideo) {
            if (savemanager.isVideoDownloaded(itm.id)) {
                inflater.inflate(R.menu.file_menu2, popup.getMenu());
            } else {
                inflater.inflate(R.menu.file_menu, popup.getMenu());
            }

        } else {
            if (savemanager.isImageDownloaded(itm.id)) {
                inflater.inflate(R.menu.file_menu2, popup.getMenu());
            } else {
                inflater.inflate(R.menu.file_menu, popup.getMenu());
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.view:
                        openFile(itm);
                        return true;
                    case R.id.delete:
                        // After the delete, the icon goes back to download, so the next
                        // main-button tap downloads the story again.
                        new File(itm.getDownloadPath()).delete();
                        mainAction.setImageResource(R.drawable.ic_download);
                        return true;
                    case R.id.share:

                        share(itm.getDownloadPath());

                        return true;
                    case R.id.download:

                        startDownloadProcess(itm);

                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    public static void share(String filepath) {
        final File media = new File(filepath);
        Uri uri = FileProvider.getUriForFile(App.c(), "com.zentelin.lockscreen.com", media);
        if (filepath.toLowerCase().contains(".jpg")) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);

            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent shareIntent = Intent.createChooser(share, "Share Image using");
                // The chooser is started from the application context, which is not an activity,
                // so it needs FLAG_ACTIVITY_NEW_TASK.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.c().startActivity(shareIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        } else if (filepath.toLowerCase().contains(".mp4")) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);

            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent shareIntent = Intent.createChooser(share, "Share Video using");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.c().startActivity(shareIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Images get their source, id and save path. A downloaded video passes its local path as
     * "file" and "downloaded"; otherwise its source goes as "file" with the save path. The title
     * falls back to a single space when friend is null.
     */
    void openFile(Story story) {
        // Marks that the screen is being left for a viewer; onResume clears the flag on the way
        // back.
        showInterOnResume = true;
        // Defaults to the video player; for an image it is replaced by the ImageViewer intent just
        // below.
        Intent directIntent = new Intent(App.c(), videoPlayer.class);
        if (!story.isVideo) {
            directIntent = new Intent(App.c(), ImageViewer.class);
            directIntent.putExtra("file", story.source);
            directIntent.putExtra("id", story.id);
            if (friend != null) {
                directIntent.putExtra("title", friend.name);
            } else {
                directIntent.putExtra("title", " ");
            }
            directIntent.putExtra("savePath", story.getDownloadPath());

        } else {
            if (savemanager.isVideoDownloaded(story.id)) {
                directIntent.putExtra("file", story.getDownloadPath());
                directIntent.putExtra("downloaded", true);

            } else {
                directIntent.putExtra("file", story.source);
                directIntent.putExtra("savePath", story.getDownloadPath());

            }
            if (friend != null) {
                directIntent.putExtra("title", friend.name);
            } else {
                directIntent.putExtra("title", " ");
            }

        }
        // The start goes through the application context rather than this activity, hence the
        // new-task flag.
        directIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.c().startActivity(directIntent);
    }

    /**
     * A null link in either callback leaves the icon unchanged. The image callback switches to the
     * UI thread before touching views.
     */
    private void startDownloadProcess(Story s) {


        if (s.isVideo) {
            // The folder is created under external storage before the video is saved; mkdir makes
            // only this last directory.
            String path = Environment.getExternalStorageDirectory().getPath() + "/facebooKStories";
            File pathFile = new File(path);
            if (!pathFile.exists())
                pathFile.mkdir();
            savemanager.saveVideo(s.source, s.getDownloadPath(), StoryActivity.this, new onReadyLisetener() {
                @Override
                public void onReady(String link) {
                    // A non-null link means the video was saved, so the button turns into share.
                    if (link != null) {
                        mainAction.setImageResource(R.drawable.ic_share);
                    }

                }
            });

        } else {
            savemanager.saveImage(s.source, s.getDownloadPath(), null, new onReadyLisetener() {
                @Override
                public void onReady(final String link) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (link != null) {
                                // A saved image gets a done icon and a toast, not the share icon;
                                // the next page change picks share through onPageSelected.
                                mainAction.setImageResource(R.drawable.ic_done_black_24dp);
                                Toast.makeText(StoryActivity.this, "Image saved", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });
        }

    }


    private void initView() {

        viewPager = findViewById(R.id.viewPager);
        // The dialog is not cancelable, so it blocks the screen until onLoaded or onFaild
        // dismisses it.
        showLoading();
        fbApi api = new fbApi();
        api.loadFriendStories(new onDataInterface() {
            @Override
            public void onLoaded(Object data) {
                // The result arrives as Object and must be a List<Story>. It replaces
                // friend.stories, which the click handlers index by pager position, so an empty
                // list fails as a failed load does.
                List<Story> list = (List<Story>) data;
                if (list.isEmpty()) {
                    onFaild(list);
                    return;
                }
                friend.stories = list;
                showStories();
                hideLoading();
            }

            @Override
            public void onFaild(Object error) {
                Toast.makeText(StoryActivity.this, "faild to get stories", Toast.LENGTH_LONG).show();
                hideLoading();
                // With no stories there is nothing to page through, so a failure closes the
                // screen.
                finish();
            }
        }, friend.id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home/up button behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void showStories() {
        FragmentManager fm = getSupportFragmentManager();
        StoriesViewPagerAdapter viewpagerAdapter = new StoriesViewPagerAdapter(fm, friend.stories, false, true, friend);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Measures the page's offset from the visible content area in page widths: 0 when
                // centred, -1 one full page to the left, +1 one full page to the right.
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int paddingLeft = viewPager.getPaddingLeft();
                float transformPos = (float) (page.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;
                if (transformPos < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setScaleX(0.8f);
                    page.setScaleY(0.8f);
                    page.setAlpha(0.8f);
                } else if (transformPos <= 1) { // [-1,1]

                    // Alpha and both scales equal 1 − |pos|, floored at 0.8. A centred page (pos
                    // 0) is drawn at full size, one at pos 0.1 at 0.9, and any page 0.2 or more
                    // away stays at 0.8, the same value used outside [-1, 1].
                    page.setAlpha(((0.5f - Math.abs(transformPos) + 0.5f) < 0.8) ? 0.8f : (0.5f - Math.abs(transformPos) + 0.5f));
                    page.setScaleX(((0.5f - Math.abs(transformPos) + 0.5f) < 0.8) ? 0.8f : (0.5f - Math.abs(transformPos) + 0.5f));
                    page.setScaleY(((0.5f - Math.abs(transformPos) + 0.5f) < 0.8) ? 0.8f : (0.5f - Math.abs(transformPos) + 0.5f));


                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0.8f);
                    page.setScaleX(0.80f);
                    page.setScaleY(0.80f);
                }

            }
        });
        // Keeps the main button's icon in step with the saved state of each story brought on
        // screen: share if it is saved, download if not.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Story s = friend.stories.get(position);
                if (s.isVideo) {
                    if (savemanager.isVideoDownloaded(s.id)) {
                        mainAction.setImageResource(R.drawable.ic_share);
                    } else {
                        mainAction.setImageResource(R.drawable.ic_download);
                    }
                } else {
                    if (savemanager.isImageDownloaded(s.id)) {
                        mainAction.setImageResource(R.drawable.ic_share);
                    } else {
                        mainAction.setImageResource(R.drawable.ic_download);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener fires only on page changes, so the first story's icon is set here. onLoaded
        // hands over only a list with at least one story.
        Story s = friend.stories.get(0);
        if (s.isVideo) {
            if (savemanager.isVideoDownloaded(s.id)) {
                mainAction.setImageResource(R.drawable.ic_share);
            } else {
                mainAction.setImageResource(R.drawable.ic_download);
            }
        } else {
            if (savemanager.isImageDownloaded(s.id)) {
                mainAction.setImageResource(R.drawable.ic_share);
            } else {
                mainAction.setImageResource(R.drawable.ic_download);
            }
        }


    }


    /**
     * getPackageInfo throws NameNotFoundException when the named package is not installed. The
     * catch then returns a web URL instead of the app's own profile URI, and it catches every
     * other Exception as well.
     */
    public static Intent getOpenFacebookIntent(Context context, String id) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://profile/" + id));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/" + "examplepage"));
        }
    }

    void loadBanner() {



    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("tag2", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("tag2", "onResume");
        // Clears the flag that openFile set once the user returns from the viewer.
        if (showInterOnResume) {
            showInterOnResume = false;
        }
    }
}
