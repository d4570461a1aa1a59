/*
 * Keeps one LinearLayout of rows and rebuilds it from HomeScreen.topAds or HomeScreen.otherAds
 * whenever a tab is chosen; the tabs' selected state marks which list is shown. All clicks go to
 * one onClick, which tells the tabs apart by identity and treats any other view as an app row
 * whose tag is its url. Icons load in the background through Universal Image Loader, which must
 * already be configured before this screen opens.
 */
package com.ixberix.bodyslimfacethinselfiephoto.recommaned;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.HomeScreen;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Recommend: a sideways-scrolling row of tabs, one for the catalog's top apps and one for its
 * other apps, over the chosen tab's apps. A tap on an app opens its url.
 */
public class ScrollableTabsActivity1 extends Activity implements View.OnClickListener {

    TextView topTab;
    TextView otherTab;
    LinearLayout appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs);
        topTab = (TextView) findViewById(R.id.tabTopApps);
        otherTab = (TextView) findViewById(R.id.tabOtherApps);
        appList = (LinearLayout) findViewById(R.id.appList);
        topTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        showTab(topTab, HomeScreen.topAds);
    }

    @Override
    public void onClick(View v) {
        if (v == topTab) {
            showTab(topTab, HomeScreen.topAds);
        } else if (v == otherTab) {
            showTab(otherTab, HomeScreen.otherAds);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
        }
    }

    private void showTab(TextView tab, ArrayList<HashMap<String, String>> apps) {
        // Both tabs are set each time, so exactly one of them is selected.
        topTab.setSelected(tab == topTab);
        otherTab.setSelected(tab == otherTab);
        // Clearing first stops rows from piling up when the same tab is tapped twice.
        appList.removeAllViews();
        // The empty-list row gets no tag and no listener, so it can never reach the url branch of
        // onClick.
        if (apps.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.no_apps);
            appList.addView(empty);
        }
        for (HashMap<String, String> app : apps) {
            View row = getLayoutInflater().inflate(R.layout.item_app, appList, false);
            ((TextView) row.findViewById(R.id.appName)).setText(app.get("appname"));
            // The icon url is the base plus the entry's name value with no separator added, so
            // imageBaseUrl must end in a slash, as the test's image/ does.
            ImageLoader.getInstance().displayImage(HomeScreen.imageBaseUrl + app.get("name"), (ImageView) row.findViewById(R.id.appIcon), HomeScreen.displayOptions);
            row.setTag(app.get("url"));
            row.setOnClickListener(this);
            appList.addView(row);
        }
    }
}
