// Part of the com.dotools.privacy stand-ins: the screen AgreementActivity and PrivacyPolicyActivity
// share, built in code: a toolbar with the title and a back arrow over a scrolling text.
package com.dotools.privacy;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

abstract class TextScreenActivity extends AppCompatActivity {

    abstract String screenTitle();

    abstract String screenText(String appName);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);

        ScrollView scroll = new ScrollView(this);
        TextView text = new TextView(this);
        text.setPadding(pad, pad, pad, pad);
        text.setText(screenText(getApplicationInfo().loadLabel(getPackageManager()).toString()));
        scroll.addView(text);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(screenTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
