/*
 * Runs a home menu screen. onCreate scales each menu button, icon and label from a 720-by-1280
 * design to the real screen, and prepares the shared image loader options, an interstitial ad, a
 * daily 21:00 alarm and a temp photo file; when a network is connected it starts ProductLoadTask.
 * That task downloads a product catalog off the UI thread and sorts entries for apps that are
 * neither this one nor already installed into static ad lists. loadTopAds then copies topAds into
 * three parallel lists that drive a three-column grid and a single banner. A camera or gallery tap
 * records pendingAction and launches a picker; onActivityResult runs correctOrientation, which has
 * saveRotatedImage write a downsampled, possibly rotated copy into tempPhotoFile, then decodes
 * that file into ImageStore.sourceBitmap and croppedBitmap before opening CropActivity. State is
 * shared through static fields here and in AppState, ImageStore and Preferencemanager.
 */
package com.ixberix.bodyslimfacethinselfiephoto.Commonclasses;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixberix.bodyslimfacethinselfiephoto.CropActivity;
import com.ixberix.bodyslimfacethinselfiephoto.ImageStore;
import com.ixberix.bodyslimfacethinselfiephoto.Tutorial.IntroActivity;
import com.ixberix.bodyslimfacethinselfiephoto.myfavourite.MyImageViewer;
import com.ixberix.bodyslimfacethinselfiephoto.recommaned.ProductApi;
import com.ixberix.bodyslimfacethinselfiephoto.recommaned.ScrollableTabsActivity1;
import com.ixberix.bodyslimfacethinselfiephoto.wrpimage.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on all eight menu frames itself; onClick tells them apart by comparing the
 * clicked view with each stored frame field.
 */
public class HomeScreen extends Activity implements View.OnClickListener {

    /**
     * Set once in onCreate from isOnline and not updated elsewhere in this class, so it does not
     * follow later connectivity changes.
     */
    public static boolean hasInternet;
    /**
     * Ads with icon type 1, regular ones shuffled and featured ones placed in front; replaced by a
     * new empty list in each onCreate and read by position in loadTopAds and the banner click
     * handler.
     */
    public static ArrayList<HashMap<String, String>> topAds;
    /**
     * Entries with icon type 1 and uid 1, 2 or 3; cleared at the start of each successful fetch,
     * then copied to the front of topAds.
     */
    public static ArrayList<HashMap<String, String>> featuredAds;
    /**
     * Built in onCreate and shared with the grid adapter: the app icon stands in while an image
     * loads, fails or has an empty URI, and loaded images are cached in memory and on disk.
     */
    public static DisplayImageOptions displayOptions;
    /**
     * Holds the picked photo decoded and scaled to cropWidth by cropHeight; set in
     * onActivityResult just before CropActivity starts, and left unchanged if decoding throws an
     * IOException.
     */
    public static Bitmap croppedBitmap;
    /**
     * Icon URLs are this prefix followed by an ad's name field.
     */
    public static String imageBaseUrl = "https://catalog.example/store/image/";
    /**
     * Requested with GET and no parameters; a response whose success field is 1 carries a products
     * array.
     */
    public static String productsUrl = "https://catalog.example/store/get_all_products.php";
    /**
     * These static lists outlive the activity. Each successful fetch refills otherAds, and each
     * loadTopAds refills the other three from topAds.
     */
    public static ArrayList<HashMap<String, String>> otherAds = new ArrayList<HashMap<String, String>>();
    /**
     * Image names, appended to imageBaseUrl in onBindViewHolder; also the adapter's backing list,
     * so its size sets the grid's item count.
     */
    public static ArrayList<String> adNames = new ArrayList<String>();
    /**
     * Labels shown under each grid icon, by the same position as adNames.
     */
    public static ArrayList<String> adAppNames = new ArrayList<String>();
    /**
     * Store links opened when a grid cell is clicked, by the same position as adNames.
     */
    public static ArrayList<String> adUrls = new ArrayList<String>();
    /**
     * When true, the next onResume clears it and rebuilds the grid from the current topAds.
     */
    public static boolean needsRefresh = false;
    /**
     * Replaced in each onCreate; every message it receives shows a short toast, and because
     * handleMessage returns false the Handler's own handleMessage also runs.
     */
    public static Handler handler;
    private static int requestCamera = 1;
    private static int requestGallery = 2;
    /**
     * Screen width minus 4 dp and screen height minus 109 dp, the same values as cropWidth and
     * cropHeight but held statically.
     */
    public static int maxWidth;
    public static int maxHeight;
    /**
     * Staging file shared by both picture sources: the camera writes into it, saveRotatedImage
     * overwrites it with a processed copy, and onActivityResult decodes from it.
     */
    public static File tempPhotoFile;
    /**
     * Target size for croppedBitmap: screen width minus 4 dp and screen height minus 109 dp, in
     * pixels.
     */
    float cropWidth;
    float cropHeight;
    /**
     * Last decode of tempPhotoFile, also published as ImageStore.sourceBitmap.
     */
    Bitmap sampledBitmap;
    FrameLayout shareFrame;
    FrameLayout cameraFrame;
    FrameLayout galleryFrame;
    FrameLayout myWorkFrame;
    FrameLayout settingFrame;
    FrameLayout rateUsFrame;
    FrameLayout moreAppFrame;
    FrameLayout recommendFrame;
    /**
     * Pixel size of the display, the base of every scaled size in onCreate and of scaleToScreen.
     */
    int screenWidth;
    int screenHeight;
    ImageLoader imageLoader;
    File tempCaptureFile;
    private String permissionLabel = "Marshmallow Permission";
    private AdView adView;
    Random random = new Random();
    /**
     * Last draw from random in the more-apps tap, 0 or 1.
     */
    int randomFlag = 0;
    AppSingleton appInstance;
    AppState appState;
    int thumbnailSize = 33;
    /**
     * Performs the catalog HTTP request in fetchProducts.
     */
    ProductApi productApi = new ProductApi();
    /**
     * Last parsed products array, replaced on each successful fetch.
     */
    JSONArray productsArray = null;
    /**
     * Counts featured entries across every fetch made by this activity; it is not reset.
     */
    int featuredCount = 0;
    /*Ads*/
    private int gridColumns = 3;
    /**
     * 1 after a camera tap, 2 after a gallery tap; openImagePicker launches nothing for any other
     * value.
     */
    private int pendingAction = 0;

    /**
     * Runs when the system instantiates the activity, before onCreate, so appInstance and appState
     * are ready for every later callback; AppSingleton.instance is created only if none exists
     * yet.
     */
    public HomeScreen() {
        if (AppSingleton.instance == null) {
            AppSingleton.instance = new AppSingleton();
        }
        appInstance = AppSingleton.instance;
        appState = AppState.getInstance();
    }

    /**
     * Order matters: topAds and featuredAds are created before ProductLoadTask starts, and
     * tempPhotoFile exists before any picker can open. Layout parameters are edited in place
     * before the first layout pass, so the views are first measured with the new sizes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);


        DisplayMetrics metrics2 = getResources().getDisplayMetrics();
        screenWidth = metrics2.widthPixels;
        screenHeight = metrics2.heightPixels;


        // Design values assume a 720 by 1280 screen; a height of 1920 gives a top margin of
        // 1920*270/1280 = 405 px.
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) findViewById(R.id.viewframe).getLayoutParams();
        param2.topMargin = (screenHeight * 270) / 1280;

        shareFrame = (FrameLayout) findViewById(R.id.frmShareWithFriends);
        shareFrame.setOnClickListener(this);

        moreAppFrame = (FrameLayout) findViewById(R.id.frmmoreapp);
        moreAppFrame.setOnClickListener(this);

        cameraFrame = (FrameLayout) findViewById(R.id.frmOpenCamera);
        cameraFrame.setOnClickListener(this);

        galleryFrame = (FrameLayout) findViewById(R.id.frmOpenGallery);
        galleryFrame.setOnClickListener(this);

        myWorkFrame = (FrameLayout) findViewById(R.id.frmmywork);
        myWorkFrame.setOnClickListener(this);

        recommendFrame = (FrameLayout) findViewById(R.id.frmrecomand);
        recommendFrame.setOnClickListener(this);

        settingFrame = (FrameLayout) findViewById(R.id.frmsetting);
        settingFrame.setOnClickListener(this);

        rateUsFrame = (FrameLayout) findViewById(R.id.frmRateUs);
        rateUsFrame.setOnClickListener(this);


        // Buttons keep a fixed aspect: on a 1080 px wide screen the camera frame becomes
        // 1080*300/720 = 450 px wide and 450*100/400 = 112 px tall, integer division dropping the
        // half.
        int width1 = (screenWidth * 300) / 720;
        int height1 = (width1 * 100) / 400;
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) cameraFrame.getLayoutParams();
        params1.width = width1;
        params1.height = height1;

         /*camera frame */
        width1 = (screenWidth * 60) / 720;
        // Icons are square, 60/720 of the width (90 px at 1080 wide), with a left margin of half
        // the icon size (45 px).
        height1 = width1;
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.ivCamera).getLayoutParams();
        param.height = height1;
        param.width = width1;
        param.leftMargin = (30 * width1) / 60;

        TextView tv2 = (TextView) findViewById(R.id.tvCamera);
        // Text size is set in raw pixels so it scales with screen width: 44 becomes 66 px at 1080
        // wide.
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(44));
        FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) tv2.getLayoutParams();
        param1.leftMargin = (screenWidth * 120) / 720;

        width1 = (screenWidth * 300) / 720;
        height1 = (width1 * 100) / 400;
        params1 = (LinearLayout.LayoutParams) galleryFrame.getLayoutParams();
        params1.width = width1;
        params1.height = height1;
        params1.topMargin = (screenHeight * 20) / 1280;

        width1 = (screenWidth * 60) / 720;
        height1 = width1;
        param = (FrameLayout.LayoutParams) findViewById(R.id.ivGallery).getLayoutParams();
        param.height = height1;
        param.width = width1;
        param.leftMargin = (30 * width1) / 60;
        TextView tv = (TextView) findViewById(R.id.tvGallery);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(44));
        param1 = (FrameLayout.LayoutParams) tv.getLayoutParams();
        param1.leftMargin = (screenWidth * 120) / 720;

        LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) findViewById(R.id.vSeperator).getLayoutParams();
        // Separator thickness is taken from screenWidth over 1280: 1080*4/1280 = 3 px.
        param3.height = (screenWidth * 4) / 1280;
        param3.bottomMargin = (screenHeight * 20) / 1280;
        param3.topMargin = (screenHeight * 10) / 1280;
        param3.rightMargin = (screenWidth * 100) / 720;
        param3.leftMargin = (screenWidth * 100) / 720;


        width1 = (screenWidth * 300) / 720;
        // The my-work frame uses a 3:1 ratio instead of 4:1, so at 1080 wide it is 450 by 150 px.
        height1 = (width1 * 100) / 300;
        params1 = (LinearLayout.LayoutParams) myWorkFrame.getLayoutParams();
        params1.width = width1;
        params1.height = height1;

        width1 = (screenWidth * 60) / 720;
        height1 = width1;
        param = (FrameLayout.LayoutParams) findViewById(R.id.ivmywork).getLayoutParams();
        param.height = height1;
        param.width = width1;
        param.leftMargin = (30 * width1) / 60;
        TextView tv8 = (TextView) findViewById(R.id.tvmywork);
        tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(34));
        FrameLayout.LayoutParams param4 = (FrameLayout.LayoutParams) tv8.getLayoutParams();
        param4.leftMargin = (screenWidth * 120) / 720;

        width1 = (screenWidth * 400) / 720;
        height1 = (width1 * 100) / 400;
        params1 = (LinearLayout.LayoutParams) recommendFrame.getLayoutParams();
        params1.width = width1;
        params1.height = height1;


        width1 = (screenWidth * 60) / 720;
        height1 = width1;
        param = (FrameLayout.LayoutParams) findViewById(R.id.ivrecomand).getLayoutParams();
        param.height = height1;
        param.width = width1;
        param.leftMargin = (30 * width1) / 60;
        TextView tv7 = (TextView) findViewById(R.id.tvrecomand);
        tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(44));
        param4 = (FrameLayout.LayoutParams) tv7.getLayoutParams();
        param4.leftMargin = (screenWidth * 120) / 720;

        /*setting frame*/
        width1 = (screenWidth * 520) / 720;
        // Secondary buttons take 60% of a 520/720-width base: at 1080 wide, 780*0.6 = 468 px wide
        // and 780*80/520 = 120 px tall.
        height1 = (width1 * 80) / 520;
        params1 = (LinearLayout.LayoutParams) settingFrame.getLayoutParams();
        params1.width = (int) (width1 * 0.6);
        params1.height = height1;
        params1.topMargin = (screenHeight * 20) / 1280;

        width1 = (screenWidth * 60) / 720;
        height1 = width1;
        param = (FrameLayout.LayoutParams) findViewById(R.id.ivsetting).getLayoutParams();
        param.height = height1;
        param.width = width1;
        param.leftMargin = (30 * width1) / 60;
        TextView tv3 = (TextView) findViewById(R.id.tvsetting);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
        FrameLayout.LayoutParams param2s = (FrameLayout.LayoutParams) tv3.getLayoutParams();
        param2s.leftMargin = (screenWidth * 120) / 720;

        width1 = (screenWidth * 520) / 720;
        height1 = (width1 * 80) / 520;
        params1 = (LinearLayout.LayoutParams) rateUsFrame.getLayoutParams();
        params1.width = (int) (width1 * 0.6);
        params1.height = height1;
        params1.topMargin = (screenHeight * 20) / 1280;

        width1 = (screenWidth * 60) / 720;
        height1 = width1;
        param = (FrameLayout.LayoutParams) findViewById(R.id.ivRateUs).getLayoutParams();
        param.height = height1;
        param.width = width1;
        param.leftMargin = (30 * width1) / 60;
        tv = (TextView) findViewById(R.id.tvRateUs);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
        param2s = (FrameLayout.LayoutParams) tv.getLayoutParams();
        param2s.leftMargin = (screenWidth * 120) / 720;
        /*share with frind frame*/

        width1 = (screenWidth * 520) / 720;
        // The share frame is taller than settings and rate-us: 100/520 of the base width, 150 px
        // at 1080 wide.
        height1 = (width1 * 100) / 520;
        params1 = (LinearLayout.LayoutParams) shareFrame.getLayoutParams();
        params1.width = (int) (width1 * 0.6);
        params1.height = height1;
        params1.topMargin = (screenHeight * 20) / 1280;

        width1 = (screenWidth * 60) / 720;
        height1 = width1;
        param = (FrameLayout.LayoutParams) findViewById(R.id.ivShare).getLayoutParams();
        param.height = height1;
        param.width = width1;
        param.leftMargin = (30 * width1) / 60;
        TextView tv1 = (TextView) findViewById(R.id.tvShare);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
        param2s = (FrameLayout.LayoutParams) tv1.getLayoutParams();
        param2s.leftMargin = (screenWidth * 120) / 720;

        width1 = (screenWidth * 400) / 720;
        height1 = (width1 * 100) / 400;
        params1 = (LinearLayout.LayoutParams) moreAppFrame.getLayoutParams();
        params1.width = width1;
        params1.height = height1;
        params1.topMargin = (screenHeight * 20) / 1280;

        width1 = (screenWidth * 60) / 720;
        height1 = width1;
        param = (FrameLayout.LayoutParams) findViewById(R.id.ivmoreapp).getLayoutParams();
        param.height = height1;
        param.width = width1;
        param.leftMargin = (30 * width1) / 60;
        tv = (TextView) findViewById(R.id.tvmoreapp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
        param2s = (FrameLayout.LayoutParams) tv.getLayoutParams();
        param2s.leftMargin = (screenWidth * 120) / 720;


        // Fresh lists for this activity; ProductLoadTask adds to them later, so they must exist
        // before it starts.
        topAds = new ArrayList<HashMap<String, String>>();
        featuredAds = new ArrayList<HashMap<String, String>>();

        // Loads the saved storage location into the static AppState field for use by other code.
        AppState.storageLocation = Preferencemanager.getStorageLocation();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Toast.makeText(HomeScreen.this, "Database is not available", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        /*Set screen dimensions*/
        DisplayMetrics metrics = new DisplayMetrics();
        // AppState keeps the same screen size for the banner sizing in loadTopAds and the cell
        // sizing in AdViewHolder.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppState.screenWidth = metrics.widthPixels;
        AppState.screenHeight = metrics.heightPixels;


        /*Setup image loader*/
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        /*Setup display options*/
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.appicon);
        builder.showImageOnFail(R.drawable.appicon);
        builder.showImageOnLoading(R.drawable.appicon);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Crop target: the full display minus 4 dp of width and 109 dp of height, converted to
        // pixels by ImageUtils.dpToPx.
        cropWidth = displaymetrics.widthPixels - ImageUtils.dpToPx(this, 4);
        cropHeight = displaymetrics.heightPixels - ImageUtils.dpToPx(this, 109);

        DisplayMetrics displaymetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics1);
        maxWidth = displaymetrics1.widthPixels - ImageUtils.dpToPx(this, 4);
        maxHeight = displaymetrics1.heightPixels - ImageUtils.dpToPx(this, 109);
        // Starts loading the shared interstitial held in AppState and resets its counter to zero.
        AppState.loadInterstitialAd(getResources().getString(R.string.interstitial_ad), HomeScreen.this);
        AppState.adCounter = 0;
        hasInternet = isOnline();
        try {
            // One Animation instance pulses both views between 90% and full size around their
            // centres, reversing every 500 ms without end; a failure here is printed instead of
            // stopping onCreate.
            Animation anim = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setFillAfter(true);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);

            View b = findViewById(R.id.button3);
            b.startAnimation(anim);

            recommendFrame.startAnimation(anim);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The day of the month is written only when it differs from the saved one.
        if (Preferencemanager.getSavedDay() != day) {
            Preferencemanager.setSavedDay(day);
        }

        Calendar calender = Calendar.getInstance();
        // Targets 21:00:00 today. AlarmManager fires at once when that time has already passed,
        // then repeats daily; since the PendingIntent uses request code 0 with
        // FLAG_UPDATE_CURRENT, each onCreate replaces the existing alarm instead of adding
        // another.
        calender.set(Calendar.HOUR_OF_DAY, 21);
        calender.set(Calendar.MINUTE, 0);
        calender.set(Calendar.SECOND, 0);

        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calender.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);


        // An open count of 0 marks the first launch, so the intro opens over this screen; the
        // count then rises by one on every onCreate.
        if (Preferencemanager.getOpenCount() == 0) {
            Intent it = new Intent(HomeScreen.this, IntroActivity.class);
            startActivity(it);
        }
        Preferencemanager.setOpenCount(Preferencemanager.getOpenCount() + 1);
        Preferencemanager.getOpenCount();

        // Show an already loaded interstitial, otherwise load a new one
        if (AppState.interstitialAd != null && AppState.interstitialAd.isLoaded()) {
            // Shows the shared ad only when it exists and has finished loading.
            AppState.interstitialAd.show();
        } else {
            // When the shared ad is not ready, a separate one is requested and shown from its own
            // onAdLoaded callback, apart from AppState.interstitialAd.
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }

        NotificationManager nmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes all notifications this app has posted.
        nmgr.cancelAll();

        isOnline();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Uses the app's folder under external storage when it is mounted, else the internal
            // files directory; missing parent folders are created so later writes can open the
            // file.
            tempPhotoFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        if (!tempPhotoFile.getParentFile().exists()) tempPhotoFile.getParentFile().mkdirs();
        /*screen size*/
        DisplayMetrics metrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics1);
        // ImageStore keeps its own copy of the screen size, used as the downsampling target in
        // saveRotatedImage and onActivityResult.
        ImageStore.screenHeight = metrics1.heightPixels;
        ImageStore.screenWidth = metrics1.widthPixels;


        // The catalog is fetched only with a connected network; offline, the grid and banner stay
        // unfilled unless needsRefresh later triggers loadTopAds.
        if (isOnline()) {
            new ProductLoadTask().execute();
        }
        logKeyHashes();
    }

    /**
     * Fades the view between 60% and full opacity every 300 ms, reversing without end; used on the
     * banner's install label.
     */
    public void setAlphaAnimation(View v) {
        AlphaAnimation anim = new AlphaAnimation(0.6f, 1.0f);
        anim.setDuration(300);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    /**
     * Reports a connection only when there is an active network and it is connected; no active
     * network gives false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Writes the Base64 SHA-1 digest of each signing certificate of this package to the error log
     * under the tag hash key; any failure is logged rather than thrown.
     */
    private void logKeyHashes() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                Log.e("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Runs fetchProducts on a background thread, then rebuilds the grid and banner through
     * loadTopAds; the String result is null and unused.
     */
    final class ProductLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            return fetchProducts();
        }

        /**
         * onPostExecute already runs on the UI thread, so runOnUiThread runs loadTopAds
         * immediately.
         */
        @Override
        protected void onPostExecute(String file_url) {
            runOnUiThread(new Runnable() {
                public void run() {
                    loadTopAds();
                }
            });
        }

        /**
         * Fills featuredAds, topAds and otherAds from the catalog, skipping this app's own entry
         * and apps already installed.
         */
        private String fetchProducts() {
            ArrayList<NameValuePair> params = new ArrayList<>();

            // getting JSON string from URL
            JSONObject json = productApi.makeHttpRequest(productsUrl, "GET", params);

            try {
                // A response without a success field throws JSONException, which is printed and
                // leaves the lists as they were.
                int success = json.getInt("success");
                // The lists change only when the response reports success 1; any other value
                // leaves them as they were. featuredAds and otherAds are cleared on each fetch, and
                // topAds is new with each HomeScreen.
                if (success == 1) {
                    productsArray = json.getJSONArray("products");


                    // An exception part-way through the loop leaves featuredAds and otherAds
                    // cleared and only partly refilled, and skips the shuffle and the featured
                    // insert below.
                    featuredAds.clear();
                    otherAds.clear();
                    for (int i = 0; i < productsArray.length(); i++) {
                        JSONObject prod = productsArray.getJSONObject(i);

                        // The package name is taken from the URL as the text after the first = and
                        // before any &, so a link ending in ?id=pkg.name&x=1 gives pkg.name; with
                        // no = the whole URL is used.
                        if (!prod.getString("url").contains(getPackageName())) {
                            String[] parts = prod.getString("url").split("=");
                            String part1 = parts.length > 1 ? parts[1] : parts[0];
                            String cleanName = part1.split("&")[0];
                            if (!isPackageInstalled(cleanName)) {
                                String uid = prod.getString("uid");
                                String name = prod.getString("name");
                                String appUrl = prod.getString("url");
                                String appName = prod.getString("appname");
                                String iconType = prod.getString("icon");

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("uid", uid);
                                map.put("name", name);
                                map.put("url", appUrl);
                                map.put("appname", appName);
                                map.put("icontype", iconType);

                                // Icon type 1 goes to the grid, where uid 1, 2 or 3 marks a
                                // featured entry and any other uid a regular one; any other icon
                                // type goes to otherAds.
                                if (Integer.parseInt(iconType) == 1) {
                                    if (Integer.parseInt(uid) == 1 || Integer.parseInt(uid) == 2 || Integer.parseInt(uid) == 3) {
                                        featuredCount++;
                                        featuredAds.add(map);
                                    } else {
                                        topAds.add(map);
                                    }
                                } else {
                                    otherAds.add(map);
                                }
                            }
                        }
                    }

                    // Regular entries are shuffled, then each featured entry is inserted at index
                    // 0, which reverses their order: featured A then B gives B, A, then the
                    // shuffled rest.
                    Collections.shuffle(topAds);
                    Collections.shuffle(otherAds);
                    for (int i = 0; i < featuredAds.size(); i++) {
                        topAds.add(0, featuredAds.get(i));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * adAppNames, adNames and adUrls are parallel lists. The grid reads the first two by position
     * and a click reads the third, so all three must gain one entry per ad in the same order. This
     * method clears them and fills them again from topAds.
     */
    final void loadTopAds() {
        // Any exception while building the grid is caught and printed, leaving the screen as it
        // was.
        try {
            adAppNames.clear();
            adNames.clear();
            adUrls.clear();
            for (int i = 0; i < topAds.size(); i++) {
                adAppNames.add(topAds.get(i).get("appname"));
                adNames.add(topAds.get(i).get("name"));
                adUrls.add(topAds.get(i).get("url"));
            }
            // A new adapter is built on each call, so the grid shows the lists as they are now;
            // nested scrolling is turned off for the RecyclerView.
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, gridColumns);
            RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setNestedScrollingEnabled(false);
            AdGridAdapter adapter = new AdGridAdapter(this, adNames);
            mRecyclerView.setAdapter(adapter);


            try {
                final ImageView icn = (ImageView) findViewById(R.id.topadicon);
                final LinearLayout ll = (LinearLayout) findViewById(R.id.lineartopAd);
                ll.setVisibility(View.VISIBLE);
                final TextView tvappname = (TextView) findViewById(R.id.topadname);
                tvappname.setVisibility(View.VISIBLE);
                // Selecting the name TextView lets a marquee scroll long text when the layout
                // enables it.
                tvappname.setSelected(true);
                final TextView install = (TextView) findViewById(R.id.topadsinstall);
                install.setVisibility(View.VISIBLE);

                setAlphaAnimation(install);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icn.getLayoutParams();
                // At 1080 wide the icon is 216 px square, the install label 270 by 135 px and the
                // name 540 px wide.
                params.width = (AppState.screenWidth / 5);
                params.height = (AppState.screenWidth / 5);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) install.getLayoutParams();
                params1.width = (AppState.screenWidth / 4);
                params1.height = (AppState.screenWidth / 8);

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tvappname.getLayoutParams();
                params2.width = (AppState.screenWidth / 2);


                // The banner shows the entry at index 1: with featured A then B that is A, with
                // one featured entry the first shuffled regular one. With fewer than two entries
                // the get throws and the inner catch ends setup, the views already made visible.
                String iconName = topAds.get(1).get("name");
                try {
                    ImageLoader.getInstance().displayImage(imageBaseUrl + iconName, icn, displayOptions, new SimpleImageLoadingListener() {
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                tvappname.setText(topAds.get(1).get("appname"));

                // Opens the URL of the same index-1 entry; the first attempt adds flags for a
                // separate no-history document task, and if no activity handles it a plain view
                // intent with the same URI is tried.
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = 1;
                        String url = topAds.get(position).get("url");
                        Uri uri = Uri.parse(url);
                        Intent i;
                        i = new Intent(Intent.ACTION_VIEW, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException anfe) {
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows the shared interstitial only if it exists and has finished loading; otherwise does
     * nothing.
     */
    private static void showInterstitialAd() {
        if (AppState.interstitialAd != null && AppState.interstitialAd.isLoaded()) {
            AppState.interstitialAd.show();
        }
    }


    /**
     * Online, back opens AdScreen instead of leaving; offline, a cancelable dialog asks first, and
     * yes finishes the activity and then kills the whole process.
     */
    @Override
    public void onBackPressed() {
        if (isOnline()) {
            Intent myIntent = new Intent(HomeScreen.this, AdScreen.class);
            startActivity(myIntent);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(HomeScreen.this);
            dialog.setCancelable(true);
            dialog.setMessage(R.string.sure_exit);

            dialog.setPositiveButton(R.string.alert_yes_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            HomeScreen.this.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());

                        }
                    });
            dialog.setNegativeButton(R.string.alert_no_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alrt = dialog.create();
            alrt.show();
        }
    }

    /**
     * Camera and gallery taps only set pendingAction before calling the shared openImagePicker;
     * recommend needs a network and shows a toast without one.
     */
    @Override
    public void onClick(View v) {
        if (v == shareFrame) {
            shareApp();
        } else if (v == cameraFrame) {
            pendingAction = 1;
            openImagePicker();
        } else if (v == galleryFrame) {
            pendingAction = 2;
            openImagePicker();
        } else if (v == myWorkFrame) {
            Intent it = new Intent(HomeScreen.this, MyImageViewer.class);
            startActivity(it);
        } else if (v == recommendFrame) {
            if (isOnline()) {
                Intent it = new Intent(HomeScreen.this, ScrollableTabsActivity1.class);
                startActivity(it);
            } else {
                Toast.makeText(getApplicationContext(), "Internet Not Available", Toast.LENGTH_SHORT).show();
            }
        } else if (v == rateUsFrame) {
            rateUs();
        } else if (v == moreAppFrame) {
            // nextInt(2) returns 0 or 1, so the interstitial is tried on about half of the taps
            // and shows only if loaded; the developer page opens either way.
            randomFlag = random.nextInt(2);
            if (randomFlag == 1) {
                showInterstitialAd();
            }
            Intent launchbrowser = new Intent(Intent.ACTION_VIEW);
            launchbrowser.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developerName)));
            startActivity(launchbrowser);
        } else if (v == settingFrame) {
            Intent it = new Intent(HomeScreen.this, Setting.class);
            startActivity(it);
        }
    }

    /**
     * Clears AppState.adTrigger, one of the two flags onResume checks before showing an
     * interstitial.
     */
    private void openImagePicker() {
        AppState.adTrigger = 0;
        if (pendingAction == 1) {
            tempCaptureFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its picture straight into tempPhotoFile; the camera result arrives
            // with request code 99 and the gallery pick with 98.
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
            startActivityForResult(i, 99);
        } else if (pendingAction == 2) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, 98);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker does nothing. Both branches have
     * correctOrientation rewrite tempPhotoFile first, then decode tempPhotoFile rather than the
     * source, and a null return skips the crop step. Request code 7 from CropActivity falls to
     * default.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    if (correctOrientation(tempPhotoFile.getAbsolutePath()) != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        sampledBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                        // The sample size comes from ImageStore.calculateInSampleSize against the
                        // screen width and the screen height minus 100 px, the same target
                        // saveRotatedImage used when writing the file.
                        options.inSampleSize = ImageStore.calculateInSampleSize(options, ImageStore.screenWidth, ImageStore.screenHeight - 100);
                        options.inJustDecodeBounds = false;
                        sampledBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                        ImageStore.sourceBitmap = sampledBitmap;

                        try {
                            // croppedBitmap is decoded separately at the crop size; if ImageUtils
                            // throws IOException the old value stays and CropActivity still
                            // starts.
                            croppedBitmap = ImageUtils.decodeSampledBitmap(HomeScreen.this, Uri.fromFile(tempPhotoFile), cropWidth, cropHeight);
                            croppedBitmap = ImageUtils.scaleBitmap(croppedBitmap, (int) cropWidth, (int) cropHeight);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent it = new Intent(HomeScreen.this, CropActivity.class);
                        startActivityForResult(it, 7);
                    }
                    break;
                case 98:
                    // Let's read picked image data - its URI
                    Uri pickedImage = data.getData();
                    // Let's read picked image path using content resolver
                    String filePath = ImageStore.getPath(getApplicationContext(), pickedImage);
                    // A path that cannot be read makes correctOrientation show a toast and return
                    // null, so nothing more happens.
                    if (correctOrientation(filePath) != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        sampledBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                        options.inSampleSize = ImageStore.calculateInSampleSize(options, ImageStore.screenWidth, ImageStore.screenHeight - 100);
                        options.inJustDecodeBounds = false;
                        sampledBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                        ImageStore.sourceBitmap = sampledBitmap;
                        try {
                            croppedBitmap = ImageUtils.decodeSampledBitmap(HomeScreen.this, Uri.fromFile(tempPhotoFile), cropWidth, cropHeight);
                            croppedBitmap = ImageUtils.scaleBitmap(croppedBitmap, (int) cropWidth, (int) cropHeight);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent it = new Intent(HomeScreen.this, CropActivity.class);
                        startActivityForResult(it, 7);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Maps the EXIF rotate tags to 90, 180 or 270 degrees and normal or undefined to 0, then
     * passes the angle to saveRotatedImage. Returns the original path on success, or null after a
     * toast on any exception.
     */
    private String correctOrientation(String path) {
        int orientation = 1;
        String filePath = "";
        try {
            ExifInterface ei = new ExifInterface(path);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
            }
            filePath = saveRotatedImage(orientation, path);
        } catch (Exception ex) {
            Toast.makeText(this, "Error getting image, try again", Toast.LENGTH_LONG).show();
            filePath = null;
        }
        return filePath;
    }

    /**
     * Both branches downsample the image at path against the screen width and the screen height
     * minus 100 pixels and write the result at quality 100 to tempPhotoFile, which the callers
     * then decode; the file at path is left as it was. Returns path, or null after a toast on any
     * exception.
     */
    private String saveRotatedImage(int orientation, String path) {
        // Zero degrees: downsample and re-encode as JPEG without rotating. The first decode only
        // reads the bounds so inSampleSize can be chosen before any pixels are loaded.
        if (orientation <= 0) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = ImageStore.calculateInSampleSize(opts, ImageStore.screenWidth, ImageStore.screenHeight - 100);
                opts.inJustDecodeBounds = false;
                Bitmap actualImage = BitmapFactory.decodeFile(path, opts);

                FileOutputStream out = new FileOutputStream(tempPhotoFile);
                actualImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception ex) {
                Toast.makeText(this, "Error getting image, try again", Toast.LENGTH_LONG).show();
                path = null;
            }
        } else {
            // Non-zero angle: the downsampled image is first written as JPEG, then rotated only
            // when wider than tall and written again over the same file. A 4000 by 3000 picture
            // tagged for 90 degrees ends up portrait; one already taller than wide is kept as
            // decoded.
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = ImageStore.calculateInSampleSize(opts, ImageStore.screenWidth, ImageStore.screenHeight - 100);
                opts.inJustDecodeBounds = false;
                Bitmap actualImage = BitmapFactory.decodeFile(path, opts);

                FileOutputStream out = new FileOutputStream(tempPhotoFile);
                actualImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                Bitmap bitmap = actualImage;
                Matrix matrix = new Matrix();
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    matrix.setRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                FileOutputStream fOut = new FileOutputStream(tempPhotoFile.getAbsolutePath());
                // The format follows the source file name: the text after the last dot, or the
                // whole name when there is no dot.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);

                // The bitmap replaces the copy in tempPhotoFile, through fOut: PNG for a .png
                // extension, JPEG otherwise.
                if (extension.equalsIgnoreCase("png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }

                fOut.flush();
                fOut.close();

            } catch (Exception ex) {
                Toast.makeText(this, "Error getting image, try again", Toast.LENGTH_LONG).show();
                path = null;
            }
        }
        return path;
    }

    /**
     * Any package the PackageManager can look up counts as installed; NameNotFoundException means
     * it is not.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Scales a design size for a 720 px wide screen: 35 becomes 35*1080/720 = 52 px at 1080 wide,
     * integer division dropping the half.
     */
    private int scaleToScreen(int n) {
        return (n * screenWidth) / 720;
    }

    /**
     * Tries the store app through the market scheme first, and falls back to the web page for the
     * same package when no activity handles that scheme.
     */
    protected void rateUs() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /*share application*/
    private void shareApp() {
        // The message embeds the app name and a store link for this package; the chooser lists
        // every app that accepts plain text.
        String share_text = "Hey,I'm using this " + getResources().getString(R.string.app_name) + " app and it is awesome.Just Install this app from PlayStore : https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share_text);
        startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    /**
     * Pause, resume and destroy are forwarded to the banner ad view only when one has been set.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();

        // needsRefresh is cleared before reloading, so one request rebuilds the grid once.
        if (needsRefresh) {
            needsRefresh = false;
            loadTopAds();
        }



        // Either flag triggers the interstitial if it is loaded; both are cleared first so the
        // next resume does not show it again.
        if (AppState.adTrigger == 1 || AppState.showAdOnResume) {
            AppState.adTrigger = 0;
            AppState.showAdOnResume = false;
            showInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Item count comes from items, which loadTopAds passes as adNames; binding reads adAppNames
     * and adNames by position, so both must be at least as long as items.
     */
    public final class AdGridAdapter extends RecyclerView.Adapter {
        ArrayList<String> items = new ArrayList<>();
        private Context context;

        public AdGridAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, so the RecyclerView supplies the item root's layout
            // params when it is attached.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.gridview_item_ads, null);
            return new AdViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
            final AdViewHolder holder = (AdViewHolder) viewholder;
            holder.adName.setText(adAppNames.get(position));
            try {
                // Loads the icon from imageBaseUrl plus the ad's name with the shared
                // displayOptions, so the app icon shows until the image arrives.
                ImageLoader.getInstance().displayImage(imageBaseUrl + adNames.get(position), holder.adImage, displayOptions, new SimpleImageLoadingListener() {
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds one grid cell and handles that cell's clicks itself.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView adImage;
        TextView adName;
        CardView adCard;

        public AdViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            adImage = (ImageView) view.findViewById(R.id.android_gridview_image_ads);
            adName = (TextView) view.findViewById(R.id.appname_gridview_ads);
            adCard = (CardView) view.findViewById(R.id.card_view_ads_item);

            // Sizes follow AppState.screenWidth: at 1080 wide the card is 308 by 322 px and the
            // icon 180 px square, set once per holder as holders are reused.
            FrameLayout.LayoutParams param11 = (FrameLayout.LayoutParams) adCard.getLayoutParams();
            param11.width = (int) (AppState.screenWidth / 3.5);
            param11.height = (int) (AppState.screenWidth / 3.35);

            LinearLayout.LayoutParams param22 = (LinearLayout.LayoutParams) adImage.getLayoutParams();
            param22.width = AppState.screenWidth / 6;
            param22.height = AppState.screenWidth / 6;
        }

        /**
         * Opens the adUrls entry at the holder's current adapter position, retrying with a plain
         * view intent when the flagged one finds no handler.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            String url = adUrls.get(position);
            Uri uri = Uri.parse(url);
            Intent i;
            i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        }
    }


}
