/*
 * Turns a list of stories into swipeable pages. getCount reports the list's size. getItem packs
 * the story at that position into a Bundle holding its source and isVideo flag, and a fresh
 * StoryPage reads them back in onCreateView. StoryPage then builds either a started VideoView or
 * an Ion-loaded ImageView. The adapter keeps the caller's list by reference, so later changes to
 * that list show up here.
 */
package Adapters;

import Models.Story;
import Models.friendStory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.koushikdutta.ion.Ion;

import java.util.List;

/** One page per story: an image page shows the picture, a video page plays the video. */
public class StoriesViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Shared with the caller; getCount and getItem read it on every call.
     */
    List<Story> stories;

    // The two flags are part of the caller's call; nothing in the app gives them a use.
    public StoriesViewPagerAdapter(FragmentManager fm, List<Story> stories, boolean firstFlag, boolean secondFlag, friendStory friend) {
        super(fm);
        this.stories = stories;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Arguments go in a Bundle so the page can be rebuilt from them when
        // FragmentStatePagerAdapter restores its fragments; values set in fields of the page would
        // not survive that.
        Bundle args = new Bundle();
        args.putString("source", stories.get(position).source);
        args.putBoolean("isVideo", stories.get(position).isVideo);
        StoryPage page = new StoryPage();
        page.setArguments(args);
        return page;
    }

    /**
     * Static so the framework can recreate it through its no-argument constructor.
     */
    public static class StoryPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            String source = getArguments().getString("source");
            if (getArguments().getBoolean("isVideo")) {
                VideoView video = new VideoView(getContext());
                video.setVideoPath(source);
                // Playback starts as soon as the view is built, which can happen while the page is
                // still offscreen next to the current one.
                video.start();
                return video;
            }
            ImageView image = new ImageView(getContext());
            Ion.with(image).load(source);
            return image;
        }
    }
}
