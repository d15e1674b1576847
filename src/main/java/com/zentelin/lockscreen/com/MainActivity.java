/*
 * Requests the friend list with the stored key as soon as the screen is created, then shows one
 * row per friend name. A tap hands the chosen friend to StoryActivity through its static friend
 * field before starting it. A failed request shows a toast and leaves the list empty.
 */
package com.zentelin.lockscreen.com;

import Models.friendStory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import api.fbApi;

import interfaces.onDataInterface;

import java.util.ArrayList;
import java.util.List;

/** Home: the friends with stories; a tap opens that friend's stories. */
public class MainActivity extends BaseActivity {
    /** Set by StoryActivity when it opens. */
    public static boolean pausedForStory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final ListView list = findViewById(R.id.friends);
        new fbApi().loadFriends(new onDataInterface() {
            @Override
            public void onLoaded(Object data) {
                // The callback receives an Object, so the element type comes from the TypeToken in
                // fbApi.loadFriends; friends is final so the click listener can use it.
                final List<friendStory> friends = (List<friendStory>) data;
                // Rows and friends share indexes, so a clicked position picks the matching friend;
                // with amy, ben and cy, position 1 gives ben.
                List<String> names = new ArrayList<>();
                for (friendStory f : friends) {
                    names.add(f.name);
                }
                list.setAdapter(new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, names));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Set before startActivity so the new screen finds the friend when it
                        // starts.
                        StoryActivity.friend = friends.get(position);
                        startActivity(new Intent(MainActivity.this, StoryActivity.class));
                    }
                });
            }

            @Override
            public void onFaild(Object error) {
                // Any failure, including a 401 for a key the server doesn't know, ends here.
                Toast.makeText(MainActivity.this, "faild to get friends", Toast.LENGTH_LONG).show();
            }
        });
    }
}
