/*
 * Forwards the intent it was launched with, extras intact, to MainActivity after setting its type,
 * then finishes so this entry screen does not stay on the back stack.
 */
package com.torverex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lenovo.ideas.R;

public class LaunchEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_entry);

        Intent intent = this.getIntent();
        intent.setType("launchAppByPackageName");
        intent.setClass(LaunchEntryActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
