/*
 * Runs the app as an interactive JUnit session: main runs the run test through JUnitCore, and run
 * turns each line of standard input into a touch, key or system event. A list of
 * ActivityControllers stands in for the back stack, kept index for index with the request codes
 * the activities were started with. start pushes onto it; show settles the app, pushes what it
 * starts, pops what finishes and hands back results; print renders the top window and any showing
 * dialog. Intents aimed outside the app wait in outsideRequest and outsideCaller until pick
 * answers them, and toastsSeen and notificationsSeen make each toast and notification print once.
 */
package com.ixberix.bodyslimfacethinselfiephoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.HomeScreen;
import com.sun.net.httpserver.HttpServer;

import catalog.CatalogServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The start: runs the app under Robolectric as a 720 x 1280 phone would. It serves the catalog
 * from stubs/server/catalog on 127.0.0.1, launches the manifest's launcher activity and then reads the
 * commands that the README lists from standard input, printing the screen after each.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Device extends AppHarness {

    /**
     * The exit status is 0 even when the session fails; a failure shows only as its printed stack
     * trace.
     */
    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(Device.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    /**
     * The activities in launch order, top last; start and show keep requestCodes the same length,
     * so index i holds the code activity i was started with, -1 for the launcher.
     */
    private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final ArrayList<Integer> requestCodes = new ArrayList<>();
    /**
     * Notifications already printed; print reports only those for which add succeeds, so each
     * appears once across screens.
     */
    private final Set<Notification> notificationsSeen = new HashSet<>();
    /**
     * The latest request the app sent outside itself, and the activity that sent it; a newer one
     * replaces both, and pick clears the request once it is answered.
     */
    private IntentForResult outsideRequest;
    private Activity outsideCaller;
    /**
     * How many toasts ShadowToast had counted at the last print; only a rise prints the latest
     * toast.
     */
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        // Port 0 lets the server take a free port, so the URLs below are built from the port it
        // actually got.
        HttpServer server = CatalogServer.start(Paths.get("stubs/server/catalog/data"), 0);
        String catalog = "http://127.0.0.1:" + server.getAddress().getPort() + "/store/";
        // HomeScreen's static catalog URLs are pointed at the local server before the launch
        // below, so the first fetch already goes there.
        HomeScreen.productsUrl = catalog + "get_all_products.php";
        HomeScreen.imageBaseUrl = catalog + "image/";
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that network on can restore this same NetworkInfo after it has been set to null.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // -1 marks the launcher as wanting no result, so nothing is delivered when it finishes.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The session ends when the app has closed, emptying the stack, or when input runs out.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            // The added space guarantees a second element, and the limit 2 keeps the rest whole:
            // back becomes [back, ""], and type etName Ann Lee becomes [type, etName Ann Lee].
            String[] words = (line.trim() + " ").split(" ", 2);
            String arg = words[1].trim();
            System.out.println("> " + line.trim());
            try {
                if (words[0].equals("tap")) {
                    View view = find(arg);
                    // Climbs from the found view to the nearest ancestor with a click listener, so
                    // naming a label inside a clickable frame clicks the frame.
                    while (view != null && !view.hasOnClickListeners()) {
                        view = view.getParent() instanceof View ? (View) view.getParent() : null;
                    }
                    if (view == null) {
                        System.out.println("nothing to tap: " + arg);
                    } else {
                        view.performClick();
                    }
                } else if (words[0].equals("type")) {
                    ((TextView) find(arg.split(" ")[0])).setText(arg.substring(arg.indexOf(' ') + 1));
                } else if (words[0].equals("drag")) {
                    // Splitting on runs of spaces tolerates doubled spaces; fewer than four
                    // numbers throw ArrayIndexOutOfBoundsException, which the catch below reports.
                    drag(arg.split(" +"));
                } else if (words[0].equals("back")) {
                    if (dialog() != null) {
                        dialog().onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                } else if (words[0].equals("pick")) {
                    pick(new File(arg));
                } else if (words[0].equals("network")) {
                    // on restores the network saved at start; any other argument, not only off,
                    // leaves no active network.
                    shadowOf(connectivity).setActiveNetworkInfo(arg.equals("on") ? network : null);
                } else if (words[0].equals("alarm")) {
                    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                    // Fires only the next scheduled alarm, one per command.
                    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
                } else if (!words[0].equals("screen")) {
                    System.out.println("commands: tap X, type X TEXT, drag X1 Y1 X2 Y2, back, pick FILE, network on|off, alarm, screen");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            show();
        }
        server.stop(0);
    }

    /**
     * On an empty stack get(-1) throws; callers run this only while the stack holds an activity.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Only the latest dialog counts, and only while it shows, so a dismissed one no longer takes
     * back, taps or lookups.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The current top is paused first, as it is when a new activity covers it; both lists grow
     * together to stay aligned.
     */
    private void start(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(launch(intent));
        requestCodes.add(requestCode);
    }

    /**
     * Runs the app until it is quiet, following the activities that it starts and finishes, then
     * prints the screen.
     */
    private void show() throws Exception {
        while (!stack.isEmpty()) {
            // Runs pending work, so every start or finish the last step caused is recorded before
            // it is read.
            settle();
            Activity activity = top();
            // Size before following new starts; if it grows, the loop goes round again to settle
            // the new top instead of printing.
            int screens = stack.size();
            for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                // Only an explicit component in this package is followed; implicit intents such as
                // a camera, gallery or share request have no component and are parked instead.
                if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                    start(next.intent, next.requestCode);
                } else {
                    System.out.println("intent sent outside the app: " + describe(next.intent));
                    // Only the latest outside request is kept for pick.
                    outsideRequest = next;
                    outsideCaller = activity;
                }
            }
            // A killed process, as the exit screen's Yes button causes, closes the whole app at
            // once.
            if (ShadowProcess.wasKilled(Process.myPid())) {
                stack.clear();
            } else if (top().isFinishing()) {
                // The finished top is popped together with its request code and taken through
                // pause, stop and destroy, in that order.
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                done.pause().stop().destroy();
                // A result goes only where a code of 0 or more asked for one, and it goes to the
                // new top, taken to be the caller.
                if (requestCode >= 0 && !stack.isEmpty()) {
                    shadowOf(top()).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                if (!stack.isEmpty()) {
                    // The uncovered activity resumes, and the loop then settles it again.
                    stack.get(stack.size() - 1).resume();
                }
            } else if (stack.size() == screens) {
                print();
                return;
            }
        }
        System.out.println("the app is closed");
    }

    /**
     * Prints the top activity's class and views, then the views of any showing dialog, then at
     * most one new toast and each notification not yet printed.
     */
    private void print() {
        System.out.println("screen: " + top().getClass().getSimpleName());
        print(top().getWindow().getDecorView(), "  ");
        if (dialog() != null) {
            System.out.println("dialog:");
            print(dialog().getWindow().getDecorView(), "  ");
        }
        // Only the latest toast text prints, even if several toasts were shown since the last
        // print.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager notifications = (NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (notificationsSeen.add(notification)) {
                // Each notification prints with its title, its text and the short class name of
                // the activity its content intent opens.
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " (a tap opens "
                        + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName() + ")");
            }
        }
    }

    private void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace("\n", "\n" + indent);
            // Clickable text is bracketed, and every newline is followed by the indent so that
            // multi-line text stays aligned.
            System.out.println(indent + (view.hasOnClickListeners() ? "[" + text + "]" : text));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Drawable image = ((ImageView) view).getDrawable();
            // Where the bitmap lands: its bounds mapped through the image matrix, then moved by
            // the view's window position and padding. A 400x200 bitmap scaled by 0.5 in a view at
            // (0,100) with padding 10 maps to 0,0,200,100 and prints as shown at
            // [10.0,110.0][210.0,210.0].
            RectF shown = new RectF(image.getBounds());
            ((ImageView) view).getImageMatrix().mapRect(shown);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            shown.offset(at[0] + view.getPaddingLeft(), at[1] + view.getPaddingTop());
            // The name is the content description, else the id's entry name, else empty; an id of
            // 0 or below, such as View.NO_ID, gives no name.
            String name = view.getContentDescription() != null ? view.getContentDescription() + " "
                    : view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
            System.out.println(indent + "image " + name + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + " shown at " + shown.toShortString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list, depth first in
                // child order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Renders the action, the data Uri, the TITLE and TEXT extras under the last part of their
     * keys, and any wrapped EXTRA_INTENT in brackets, recursively; a chooser prints as
     * android.intent.action.CHOOSER [android.intent.action.SEND TEXT="..."].
     */
    private static String describe(Intent intent) {
        String text = intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData());
        for (String extra : new String[] {Intent.EXTRA_TITLE, Intent.EXTRA_TEXT}) {
            if (intent.getStringExtra(extra) != null) {
                text += " " + extra.substring(extra.lastIndexOf('.') + 1) + "=\"" + intent.getStringExtra(extra) + "\"";
            }
        }
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner == null ? text : text + " [" + describe(inner) + "]";
    }

    /** The view with this id name, or else the shown view with this text or description. */
    private View find(String name) {
        // A showing dialog is searched instead of the activity under it.
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        // getIdentifier gives 0 for an unknown id name, and an id that is not in this window gives
        // null; both fall back to the text search.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return view != null ? view : findText(root, name);
    }

    private View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // && binds tighter than ||, so a view of any type can match by content description, but
        // only a TextView matches by text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Depth first in child order, so the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void drag(String[] points) {
        // Touches go to the activity's window even while a dialog shows.
        View root = top().getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        // DOWN at the first point, then MOVE and UP at the second, 50 ms apart.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // i = 0 reads points[0] and points[1]; i = 1 and 2 read points[2] and points[3].
            int p = i == 0 ? 0 : 2;
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], Float.parseFloat(points[p]), Float.parseFloat(points[p + 1]), 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Answers the open camera request by writing the file where the camera was asked to, or the gallery request with its Uri. */
    private void pick(File file) throws Exception {
        // Needs both a parked request and an existing file; otherwise the request stays open.
        if (outsideRequest == null || !file.isFile()) {
            System.out.println("no camera or gallery request is open, or no such file");
            return;
        }
        // A gallery answer carries the file's absolute Uri as its data.
        Intent data = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outsideRequest.intent.getAction())) {
            Uri output = outsideRequest.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A capture request names its output Uri, so the file is copied there, over any
            // existing one, and the result carries no data, as when a camera writes to
            // EXTRA_OUTPUT.
            Files.copy(file.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
            data = null;
        }
        // The result always carries RESULT_OK and goes straight to the activity that made the
        // request, even if it is no longer on top; the next show then follows whatever that
        // activity starts.
        shadowOf(outsideCaller).callOnActivityResult(outsideRequest.requestCode, Activity.RESULT_OK, data);
        outsideRequest = null;
    }
}
