/*
 * Builds a new IAboutView on every creation and makes it the whole content view. The view is also
 * kept in a public field.
 */
package com.pelverix.body;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 关于页面：承载 IAboutView
 */
public class AboutActivity extends AppCompatActivity {
    public IAboutView aboutView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aboutView = new IAboutView(this);
        setContentView(aboutView);
    }
}
