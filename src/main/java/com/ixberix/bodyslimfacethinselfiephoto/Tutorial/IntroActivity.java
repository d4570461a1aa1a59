/*
 * Nothing here tracks the first launch. The screen only lays out its text and finishes on the
 * button, handing back to whatever activity lies beneath it.
 */
package com.ixberix.bodyslimfacethinselfiephoto.Tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;

/**
 * Shown on the first launch only: tells how the app is used, and its button returns home.
 */
public class IntroActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.btnIntroDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
