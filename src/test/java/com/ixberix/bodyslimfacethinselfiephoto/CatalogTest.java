/*
 * Runs HomeScreen against a local HTTP server and checks how the downloaded catalog reaches the
 * screens. startWithCatalog serves the stub data on a free port, points HomeScreen's products and
 * image urls at it, and waits with settle until the download has been applied; stopServer shuts
 * the server after every test. The cases are a good catalog feeding the grid, banner and tabs; a
 * server that answers failure or isn't listening; and the Recommend screen when offline.
 */
package com.ixberix.bodyslimfacethinselfiephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.HomeScreen;
import com.ixberix.bodyslimfacethinselfiephoto.recommaned.ScrollableTabsActivity1;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Arrays;

import catalog.CatalogServer;

public class CatalogTest extends AppHarness {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private HomeScreen startWithCatalog() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = CatalogServer.start(Paths.get("stubs/server/catalog/data"), 0);
        String catalog = "http://127.0.0.1:" + server.getAddress().getPort() + "/store/";
        HomeScreen.productsUrl = catalog + "get_all_products.php";
        // Both urls are set before startHome, so the first download already uses this server.
        HomeScreen.imageBaseUrl = catalog + "image/";
        HomeScreen home = startHome(false);
        settle();
        return home;
    }

    @Test
    public void catalogFillsTheGridAndTheBannerAndATapOpensTheApp() throws Exception {
        // A fake installed package. The expected names below leave out its app, so the test
        // expects installed apps to be dropped from the catalog.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.weather";
        shadowOf(app.getPackageManager()).installPackage(installed);
        HomeScreen home = startWithCatalog();

        // List equality compares element by element, so this also checks that the catalog order is
        // kept.
        assertEquals(Arrays.asList("Chess Club", "Puzzle Box", "Sunset Camera", "Sketch Pad"), HomeScreen.adAppNames);
        // Two catalog apps are expected in otherAds, the list that AdScreen and the Recommend tab
        // read.
        assertEquals(2, HomeScreen.otherAds.size());
        assertEquals("Puzzle Box", ((TextView) home.findViewById(R.id.topadname)).getText().toString());

        ViewGroup firstCell = (ViewGroup) ((RecyclerView) home.findViewById(R.id.recyler_grid_ads)).getChildAt(0);
        assertEquals("Chess Club", ((TextView) firstCell.findViewById(R.id.appname_gridview_ads)).getText().toString());
        ImageView icon = (ImageView) firstCell.findViewById(R.id.android_gridview_image_ads);
        // Both the cast to BitmapDrawable and the width require the icon to have loaded before
        // settle returned.
        assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        firstCell.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.chess&hl=en", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.lineartopAd).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzle&hl=en", shadowOf(home).getNextStartedActivity().getDataString());

        // A second start must not duplicate entries: the counts must stay at 4 and 2 instead of
        // doubling.
        startHome(false);
        settle();
        assertEquals(4, HomeScreen.adAppNames.size());
        assertEquals(2, HomeScreen.otherAds.size());
    }

    @Test
    public void aFailedOrMissingCatalogLeavesTheGridEmpty() throws Exception {
        // Bound to loopback on a free port. Every path answers 200 with success 0, a body the app
        // must treat as a failed catalog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"success\":0}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HomeScreen.productsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/store/get_all_products.php";
        startHome(false);
        settle();
        assertTrue(HomeScreen.adNames.isEmpty() && HomeScreen.topAds.isEmpty());

        // Opening and then closing a socket leaves a port that nothing listens on, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        HomeScreen.productsUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/store/get_all_products.php";
        HomeScreen home = startHome(false);
        settle();
        assertTrue(HomeScreen.adNames.isEmpty() && HomeScreen.otherAds.isEmpty());
        // An empty RecyclerView has no child views.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.recyler_grid_ads)).getChildCount());
    }

    @Test
    public void recommendListsTheCatalogInTabsOnlineAndToastsOffline() throws Exception {
        HomeScreen home = startWithCatalog();
        // tap returns the intent that HomeScreen sent for Recommend, and open starts that activity
        // from it.
        ScrollableTabsActivity1 tabs = (ScrollableTabsActivity1) open(tap(home, R.id.frmrecomand));
        ViewGroup apps = (ViewGroup) tabs.findViewById(R.id.appList);
        // Five rows are expected on the top tab, which opens first.
        assertEquals(5, apps.getChildCount());
        tabs.findViewById(R.id.tabOtherApps).performClick();
        assertEquals(2, apps.getChildCount());
        apps.getChildAt(0).performClick();
        String url = shadowOf(tabs).getNextStartedActivity().getDataString();
        // Either of the other apps may come first, so both endings are accepted.
        assertTrue(url.endsWith("com.example.music&hl=en") || url.endsWith("com.example.notes&hl=en"));

        // With no active network, the same tap must start nothing and show the toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(home, R.id.frmrecomand));
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
    }
}
