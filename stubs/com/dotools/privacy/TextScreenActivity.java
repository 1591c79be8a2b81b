// Part of the com.dotools.privacy stand-ins: the screen AgreementActivity and PrivacyPolicyActivity
// share, built in code: a toolbar with the title and a back arrow over one line of text.
package com.dotools.privacy;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

abstract class TextScreenActivity extends AppCompatActivity {

    abstract String screenTitle();

    abstract String screenText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);

        TextView text = new TextView(this);
        text.setPadding(pad, pad, pad, pad);
        text.setText(screenText());
        root.addView(text);

        setContentView(root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(screenTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
