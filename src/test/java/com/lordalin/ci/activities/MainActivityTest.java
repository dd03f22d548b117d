/*
 * Tests the main screen, built by mainController from a stored user and profile so no start-up is
 * needed. The first test puts a recording server on 18084 to capture the channel subscription,
 * then checks the tabs, titles, welcome dialog and double back press. The second test checks the
 * other welcome message and that presses over a second apart do not leave. welcome reads the
 * latest dialog's message.
 */
package com.lordalin.ci.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.stubs.Servers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivityTest extends AppTestCase {

    @Test
    public void tabsSwitchPagerAndTitleWelcomeShowsChannelsAreSentAndBackTwiceLeaves() throws Exception {
        // The push server's place is taken by one that records what the app sends it.
        Servers.stop();
        // The server's threads add to the list while the test thread reads it.
        List<String> sent = new CopyOnWriteArrayList<>();
        // Bound after Servers.stop and before Servers.start, so this recorder holds port 18084.
        HttpServer push = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18084), 0);
        push.createContext("/", exchange -> {
            // Keeps the path and query as one string so the test can match the whole request.
            sent.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] answer = "{\"respond\":1,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        push.start();
        Servers.start();
        try {
            // With 4 initiatives the welcome uses the wording that includes the count.
            Application.getInstance().getPreferences().setInitiatives(4);
            MainActivity main = mainScreen();
            TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab_layout);
            ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
            TextView title = (TextView) main.findViewById(R.id.toolbar_title);

            assertEquals("Llevas 4 iniciativas registradas. ¡Sigue así!", welcome());
            String[] names = {"Noticias", "Perfil", "Informes", "Buscar", "Verificar"};
            assertEquals(5, tabs.getTabCount());
            for (int i = 0; i < 5; i++) {
                assertEquals(names[i], tabs.getTabAt(i).getText().toString());
                assertNotNull(tabs.getTabAt(i).getIcon());
            }
            assertEquals(0, pager.getCurrentItem());
            assertEquals("Noticias", title.getText().toString());
            tabs.getTabAt(2).select();
            assertEquals(2, pager.getCurrentItem());
            assertEquals("Informes", title.getText().toString());
            tabs.getTabAt(3).select();
            assertEquals(3, pager.getCurrentItem());
            assertEquals("Buscar actuación", title.getText().toString());

            // A tap on the fifth tab is swallowed.
            View fifth = ((ViewGroup) tabs.getChildAt(0)).getChildAt(4);
            long time = SystemClock.uptimeMillis();
            // A down and an up at the same point make a tap. The looper then runs whatever the tap
            // posted.
            fifth.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
            fifth.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // Neither the tab nor the page moved from 3.
            assertEquals(3, tabs.getSelectedTabPosition());
            assertEquals(3, pager.getCurrentItem());

            // The channels come from the profile: ci_general, prov_28 for province 28 and ec_EC01
            // for company EC01, with the user tec001 as device_info.
            String channels = "/channels_subscribe/?device_token=" + FirebaseInstanceId.getInstance().getToken()
                    + "&device_type=android&device_info=tec001&channels_id=ci_general,prov_28,ec_EC01";
            // The subscription is sent later, so the test polls what the recorder got.
            assertTrue(waitFor(() -> sent.contains(channels)));

            main.onBackPressed();
            assertFalse(main.isFinishing());
            main.onBackPressed();
            assertTrue(main.isFinishing());
        } finally {
            push.stop(0);
        }
    }

    @Test
    public void withoutInitiativesTheOtherWelcomeShowsAndBackPressesASecondApartStay() throws Exception {
        MainActivity main = mainScreen();
        assertEquals("Todavía no tienes iniciativas registradas. ¡Anímate a conseguir la primera!", welcome());

        main.onBackPressed();
        // Moves the looper clock on 1100 ms, beyond the one-second window, so the next press
        // counts as a first one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    /** The main screen for a stored technician with a profile, as start-up leaves it. */
    public static MainActivity mainScreen() {
        // Returns the activity once the controller has created, started and resumed it.
        return mainController().get();
    }

    /** The same, with the controller that takes it through the rest of its life. */
    public static ActivityController<MainActivity> mainController() {
        // A stored user and profile let MainActivity open straight away. Province 28 and company
        // EC01 set the channels checked above.
        Application.getInstance().getPreferences().setUser("tec001");
        Application.getInstance().getPreferences().setProfile(
                new Profile("14/09/2026 10:20:00", "tec001", "EC01", "Instalaciones Norte S.L.", 28, "612345678"));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String welcome() {
        // Reads the message view of whichever dialog showed last.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
