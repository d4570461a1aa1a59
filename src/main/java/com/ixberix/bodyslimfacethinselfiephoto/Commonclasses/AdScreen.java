/*
 * Builds an exit prompt at runtime. The Yes and No buttons and one text row per entry in
 * HomeScreen.otherAds all report to the same onClick, which tells them apart by view id. Each app
 * row carries its url as its tag, so a click on a row needs no lookup back into the list.
 */
package com.ixberix.bodyslimfacethinselfiephoto.Commonclasses;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;

import java.util.HashMap;

/**
 * The exit screen that Back opens while online: it asks whether to exit, over the catalog's other
 * apps. Yes closes the app, No returns to the home screen, and a tap on an app opens its url.
 */
public class AdScreen extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_screen);
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
        LinearLayout appList = (LinearLayout) findViewById(R.id.otherAppsList);
        // Rows come from whatever otherAds holds when this screen is created; an empty list leaves
        // only the two buttons.
        for (HashMap<String, String> app : HomeScreen.otherAds) {
            TextView row = new TextView(this);
            row.setText(app.get("appname"));
            row.setPadding(0, 16, 0, 16);
            row.setTag(app.get("url"));
            row.setOnClickListener(this);
            appList.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnYes) {
            finish();
            // finish alone closes only this screen; killing the own process ends the whole app at
            // once.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (v.getId() == R.id.btnNo) {
            finish();
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
        }
    }
}
