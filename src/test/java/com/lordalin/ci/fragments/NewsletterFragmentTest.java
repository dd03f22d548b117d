/*
 * Covers the newsletter tab of MainActivity against the news stub on port 18083. Notices stored in
 * preferences show first. A refresh, by the swipe gesture or the toolbar item, loads page 1 in
 * their place and stores it, and scrolling to the end appends the next page. A page past the last
 * is only logged, a rebound row without a photo clears its image, and a refresh that fails after
 * the activity is destroyed opens no dialog. The helpers find the fragment, tap the refresh item,
 * read a row's title and fire the swipe listener.
 */
package com.lordalin.ci.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.activities.MainActivityTest;
import com.lordalin.ci.adapters.NewsletterAdapter;
import com.lordalin.ci.models.Notice;
import com.lordalin.ci.stubs.Servers;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsletterFragmentTest extends AppTestCase {

    @Test
    public void storedNoticesShowThenRefreshReplacesThemAndScrollingAppendsPageTwo() throws Exception {
        List<Notice> stored = new ArrayList<>();
        // Ten stored notices, "Guardada 1" to "Guardada 10", so the first row can be told apart
        // from page 1.
        for (int i = 1; i <= 10; i++) {
            stored.add(new Notice("Guardada " + i, "Aviso", "<p>Aviso</p>", "", "Tue, 01 Sep 2026 09:00:00 +0200"));
        }
        Application.getInstance().getPreferences().setNewsletter(stored);
        MainActivity main = MainActivityTest.mainScreen();
        View view = news(main).getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_newsletter);
        assertEquals("Guardada 1", title(list, 0));
        assertEquals(View.GONE, view.findViewById(R.id.empty).getVisibility());

        // The refresh gesture loads page 1 (the ten newest posts) in their place.
        swipeDown((SwipeRefreshLayout) view.findViewById(R.id.refresh_newsletter));
        assertTrue(waitFor(() -> "Cierre del año".equals(title(list, 0))));
        // Page 1 replaces the stored list rather than adding to it: 10 rows, not 20.
        assertEquals(10, list.getAdapter().getItemCount());
        // The loaded page is also written back to preferences.
        assertEquals("Cierre del año", Application.getInstance().getPreferences().getNewsletter().get(0).getTitle());

        // Scrolling to the end appends page 2, the five oldest.
        list.scrollToPosition(9);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        assertEquals("Resultados de septiembre", title(list, 10));
    }

    @Test
    public void thePagePastTheLastChangesNothingAndTheMenuRefreshReplacesTheAppendedPages() throws Exception {
        MainActivity main = MainActivityTest.mainScreen();
        View view = news(main).getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_newsletter);
        TextView empty = (TextView) view.findViewById(R.id.empty);
        // With nothing stored, the empty text shows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No hay elementos que mostrar", empty.getText().toString());

        refreshItem(main);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals(View.GONE, empty.getVisibility());
        list.scrollToPosition(9);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));

        // Page 3 is past the last: the server answers 404, the list stays and no error shows.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("Arranca la campaña de otoño", title(list, 14));
        // The 404 only produces this log entry.
        assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> "ERROR - GetNewsletter".equals(l.msg))));
        assertEquals(15, list.getAdapter().getItemCount());
        assertSame(welcome, ShadowDialog.getLatestDialog());

        // The toolbar refresh drops the appended page: 15 rows go back to 10 with page 1 first.
        refreshItem(main);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("Cierre del año", title(list, 0));
    }

    @Test
    public void aRowBoundAgainToANoticeWithoutPhotoShowsNoPicture() throws Exception {
        List<Notice> stored = new ArrayList<>();
        stored.add(new Notice("Con foto", "Aviso", "<p>Aviso</p>", "http://localhost:18083/images/post1.png", "Tue, 01 Sep 2026 09:00:00 +0200"));
        stored.add(new Notice("Sin foto", "Aviso", "<p>Aviso</p>", "", "Tue, 01 Sep 2026 09:00:00 +0200"));
        Application.getInstance().getPreferences().setNewsletter(stored);
        RecyclerView list = (RecyclerView) news(MainActivityTest.mainScreen()).getView().findViewById(R.id.recycler_newsletter);
        idle();
        NewsletterAdapter.ViewHolder row = (NewsletterAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        ImageView image = (ImageView) row.itemView.findViewById(R.id.newsletter_image);
        // The photo loads asynchronously from the stub.
        assertTrue(waitFor(() -> image.getDrawable() != null));

        // Scrolling hands the row over to the notice without a photo.
        ((NewsletterAdapter) list.getAdapter()).onBindViewHolder(row, 1);
        assertNull(image.getDrawable());
    }

    @Test
    public void aFailedRefreshAfterTheScreenIsGoneShowsNothing() throws Exception {
        ActivityController<MainActivity> screen = MainActivityTest.mainController();
        Dialog welcome = ShadowDialog.getLatestDialog();
        // Stopping the news stub makes the refresh fail, and the screen is destroyed right after
        // the refresh starts.
        Servers.stop(18083);
        refreshItem(screen.get());
        screen.pause().stop().destroy();

        runFor(1000);
        // After runFor(1000), no dialog has replaced the welcome one.
        assertSame(welcome, ShadowDialog.getLatestDialog());
    }

    private static NewsletterFragment news(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsletterFragment) return (NewsletterFragment) fragment;
        }
        // Fails the test when no NewsletterFragment is attached.
        throw new AssertionError("no news tab");
    }

    /** A tap on the refresh item of the toolbar's menu. */
    private static void refreshItem(MainActivity main) {
        // Idles first so the toolbar menu is in place before its item is invoked.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
    }

    /** The title shown in the given row, scrolled into view. */
    private static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Null when the row is not bound even after scrolling and idling.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.newsletter_title)).getText().toString();
    }

    /**
     * The end of a pull-down gesture: the layout hands it to the refresh listener the fragment set
     * (its drag animation does not run under Robolectric).
     */
    private static void swipeDown(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection, so this helper depends on
        // that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
