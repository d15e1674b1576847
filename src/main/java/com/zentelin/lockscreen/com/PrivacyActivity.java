/*
 * Waits for the accept tap, which is the one way on from this screen.
 */
package com.zentelin.lockscreen.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentelin.lockscreen.com.Utils.prefloader;

/** Shows the privacy terms; accepting them stores "p" = 2 and goes on to sign in. */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefloader.SavePref("p", 2);
                startActivity(new Intent(PrivacyActivity.this, loginPage.class));
                // Finishing takes the terms screen off the back stack, so Back from sign-in does
                // not return here.
                finish();
            }
        });
    }
}
