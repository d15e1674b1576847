/*
 * Checks that both fields are filled, sends them through fbApi.login, and on a 200 answer saves
 * the returned key, opens MainActivity and finishes. A network failure or a non-200 answer leaves
 * the user on this screen with a toast.
 */
package com.zentelin.lockscreen.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import api.fbApi;

import com.zentelin.lockscreen.com.Utils.prefloader;

import interfaces.onDataInterface;

/** Signs in to the stories server and stores the key that it gives as "key". */
public class loginPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ((EditText) findViewById(R.id.email)).getText().toString();
                String password = ((EditText) findViewById(R.id.password)).getText().toString();
                // Empty fields are stopped before any request is sent; the check is only on
                // length, so whitespace still passes.
                if (email.length() == 0 || password.length() == 0) {
                    Toast.makeText(loginPage.this, "Please enter your email and password", Toast.LENGTH_SHORT).show();
                    return;
                }
                new fbApi().login(email, password, new onDataInterface() {
                    @Override
                    public void onLoaded(Object key) {
                        // The key is stored before MainActivity starts, since its friends request
                        // reads "key" from prefs as soon as it is created.
                        prefloader.SavePrefString("key", (String) key);
                        startActivity(new Intent(loginPage.this, MainActivity.class));
                        // Finished so that Back from home does not return to sign-in.
                        finish();
                    }

                    @Override
                    public void onFaild(Object error) {
                        Toast.makeText(loginPage.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
