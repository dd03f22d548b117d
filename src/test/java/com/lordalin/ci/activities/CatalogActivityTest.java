/*
 * Drives CatalogActivity against the servers run by Servers. Each test waits with waitFor for the
 * product list to appear. fromProfile is package-visible so other tests can reach the catalog the
 * way a user does. The token test counts product requests through the logging that the root logger
 * receives. Restarting Servers drops the tokens.
 */
package com.lordalin.ci.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.lordalin.ci.fragments.VerifyFragmentTest.dialogMessage;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.catalog.AuthToken;
import com.lordalin.ci.stubs.Servers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class CatalogActivityTest extends AppTestCase {

    private static RecyclerView list(CatalogActivity catalog) {
        return (RecyclerView) catalog.findViewById(R.id.catalog_recyclerview);
    }

    /** Waits for a list of products other than the one shown before, and returns it. */
    private static RecyclerView.Adapter<?> reloaded(CatalogActivity catalog, RecyclerView.Adapter<?> before) throws Exception {
        // A reload is recognised by a new adapter instance with the five seeded products. With
        // before null, the first adapter that has five items counts.
        assertTrue(waitFor(() -> list(catalog).getAdapter() != null && list(catalog).getAdapter() != before
                && list(catalog).getAdapter().getItemCount() == 5));
        return list(catalog).getAdapter();
    }

    /**
     * Reads the token the app stores after a grant, so a change shows that a new grant took place.
     */
    private static AuthToken token() {
        return Application.getInstance().getPreferences().getAuthToken();
    }

    /** Starts the app for tec001 and opens the catalog from the profile tab, with its products. */
    static CatalogActivity fromProfile(MainActivity[] main) throws Exception {
        // A stored user makes start-up go on from InitActivity to MainActivity, and next checks
        // that target.
        Application.getInstance().getPreferences().setUser("tec001");
        // The array works as an out-parameter, so the caller gets the main screen as well as the
        // catalog.
        MainActivity m = main[0] = next(Robolectric.buildActivity(InitActivity.class).setup().get(), MainActivity.class);
        ((TabLayout) m.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        // The profile tab's content is built after the tab is selected, so the button is waited
        // for.
        assertTrue(waitFor(() -> m.findViewById(R.id.catalog_button) != null));
        m.findViewById(R.id.catalog_button).performClick();
        CatalogActivity catalog = next(m, CatalogActivity.class);
        // Only returns once the products are listed.
        reloaded(catalog, null);
        return catalog;
    }

    @Test
    public void theProfileButtonOpensTheCatalogWithItsProducts() throws Exception {
        CatalogActivity catalog = fromProfile(new MainActivity[1]);
        // Row 1 counts as ready once its holder exists and its image has a drawable loaded.
        assertTrue(waitFor(() -> list(catalog).findViewHolderForAdapterPosition(1) != null
                && ((ImageView) list(catalog).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.offer_image)).getDrawable() != null));
        View item = list(catalog).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Mochila técnica", ((TextView) item.findViewById(R.id.offer_title)).getText().toString());
        // The points come out as the number followed by " pt.", so 800 becomes "800 pt.".
        assertEquals("800 pt.", ((TextView) item.findViewById(R.id.offer_points)).getText().toString());
    }

    @Test
    public void aCallWithoutALiveTokenGetsOneAndTheReloadsWaitForTheRunningOne() throws Exception {
        // Counts the product calls that the app's logging interceptor reports.
        AtomicInteger calls = new AtomicInteger();
        // Sits on the root logger, so it sees every logger's records. The finally block removes it
        // so that later tests are not counted.
        Handler counter = new Handler() {
            @Override public void publish(LogRecord r) {
                if (r.getMessage().startsWith("--> GET") && r.getMessage().endsWith("/api/products")) calls.incrementAndGet();
            }
            @Override public void flush() {}
            @Override public void close() {}
        };
        Logger.getLogger("").addHandler(counter);
        try {
            // First call of the install: no token stored, so the password grant.
            Application.getInstance().getPreferences().setUser("tec001");
            // No token is stored yet, so this load has to grant one first.
            CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
            RecyclerView.Adapter<?> shown = reloaded(catalog, null);
            AuthToken first = token();

            // The gesture, with a stored token whose access the server dropped: the refresh grant.
            Application.getInstance().getPreferences().setAuthToken(new Gson().fromJson(
                    "{\"token_type\":\"Bearer\",\"access_token\":\"dropped\",\"refresh_token\":\""
                            + first.getRefreshToken() + "\"}", AuthToken.class));
            // mListener is private in SwipeRefreshLayout. Calling its onRefresh runs the swipe's
            // work without any touch events.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(catalog.findViewById(R.id.catalog_refresh))).onRefresh();
            shown = reloaded(catalog, shown);
            // The refresh grant replaced the dropped access token.
            assertNotEquals("dropped", token().getAccessToken());

            // The menu, twice while one load runs, after the server restarted and forgot both
            // tokens: the refresh fails, then the password grant; one call only.
            Servers.stop();
            Servers.start();
            // Taken before the clicks, to check that the password grant gives a different token.
            AuthToken lost = token();
            shadowOf(catalog).clickMenuItem(R.id.action_refresh);
            shadowOf(catalog).clickMenuItem(R.id.action_refresh);
            reloaded(catalog, shown);
            assertNotEquals(lost.getAccessToken(), token().getAccessToken());
            // Waits half a second more so that a late duplicate call would still be counted.
            runFor(500);
            // Three calls: the first load, the swipe, and a single call for both menu clicks.
            assertEquals(3, calls.get());
        } finally {
            Logger.getLogger("").removeHandler(counter);
        }
    }

    @Test
    public void anErrorStatusWithAPageThatIsNotJsonShowsItsCode() throws Exception {
        Application.getInstance().getPreferences().setUser("tec001");
        // Replaces whatever Servers runs on 18085 with one that answers every request with 502 and
        // an HTML page.
        HttpServer gateway = answering(18085, 502, "<html><body>Bad Gateway</body></html>");
        try {
            CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
            // The expected code carries the status 502 at its end, inside the error_0067 message.
            assertTrue(waitFor(() -> String.format(catalog.getString(R.string.error_0067), "A-0069-502").equals(dialogMessage())));
        } finally {
            // Frees the port even when the assertion fails.
            gateway.stop(0);
        }
    }
}
