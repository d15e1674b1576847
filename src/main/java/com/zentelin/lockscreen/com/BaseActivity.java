/*
 * Common AppCompatActivity parent of the app's screens, adding no behavior.
 */
package com.zentelin.lockscreen.com;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
