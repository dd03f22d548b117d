/*
 * Robolectric test of the notice detail screen: one notice is stored in preferences, the main
 * screen's newsletter list shows it, and tapping its row opens NoticeActivity. The test reads the
 * title, the date and the HTML the WebView received. It then calls the WebView's client directly
 * to check that a link becomes an ACTION_VIEW intent and that a link no app can open leaves the
 * screen running.
 */
package com.lordalin.ci.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Notice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivityTest extends AppTestCase {

    @Test
    public void aTappedNoticeShowsItsTitleDateAndHtmlAndHandsLinksToTheSystem() throws Exception {
        String html = "<p>Consulta <a href=\"http://localhost:18083/?p=15\">la guía</a>.</p>";
        List<Notice> stored = new ArrayList<>();
        stored.add(new Notice("Cierre del año", "Resumen", html, "", "Wed, 09 Dec 2026 09:00:00 +0100"));
        // Stored before the main screen is built so the list fills from preferences.
        Application.getInstance().getPreferences().setNewsletter(stored);
        MainActivity main = MainActivityTest.mainScreen();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_newsletter);
        // Runs queued main-thread work so the list lays out its rows; until then the holder at
        // position 0 can be null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        NoticeActivity notice = next(main, NoticeActivity.class);
        assertEquals("Cierre del año", ((TextView) notice.findViewById(R.id.notice_title)).getText().toString());
        // The notice's date "Wed, 09 Dec 2026 09:00:00 +0100" is shown as day/month/year.
        assertEquals("09/12/2026", ((TextView) notice.findViewById(R.id.notice_date)).getText().toString());
        WebView web = (WebView) notice.findViewById(R.id.webView);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);

        // The WebView hands a tapped link to its client.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:18083/?p=15");
        Intent browser = shadowOf(notice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://localhost:18083/?p=15"), browser.getData());

        // A link that no app handles leaves the notice as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp:open"));
        assertFalse(notice.isFinishing());
    }
}
