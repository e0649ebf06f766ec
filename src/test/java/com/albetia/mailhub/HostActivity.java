package com.albetia.mailhub;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/**
 * A plain screen with the app's theme that the tests put fragments and views on.
 */
public class HostActivity extends AppCompatActivity {
    public FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
    }
}
