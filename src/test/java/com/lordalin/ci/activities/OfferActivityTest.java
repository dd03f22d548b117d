/*
 * Exchanges catalog points for an offer as tec001, who starts with 1500 points. offer() walks from
 * the profile tab into the catalog, clicks a row and returns the OfferActivity it started.
 * confirm() taps exchange and accepts the confirmation whose text is built from the offer's title
 * and points, and alert() finds that alert or any later one by its exact message. One test
 * exchanges a 300-point item and sees 1200 on the profile; the other asks for 6000 points and gets
 * the server's refusal.
 */
package com.lordalin.ci.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;

public class OfferActivityTest extends AppTestCase {

    /**
     * A one-element array so fromProfile can hand back the MainActivity it creates; the first test
     * needs it to deliver the catalog's result.
     */
    private final MainActivity[] main = new MainActivity[1];
    private CatalogActivity catalog;

    /** Opens the offer at the given catalog position, for tec001 (1500 points). */
    private OfferActivity offer(int position) throws Exception {
        catalog = CatalogActivityTest.fromProfile(main);
        RecyclerView list = (RecyclerView) catalog.findViewById(R.id.catalog_recyclerview);
        list.scrollToPosition(position);
        // Rows off screen are only bound after layout, so the test scrolls and waits for the
        // holder before clicking it.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(catalog, OfferActivity.class);
    }

    /** The showing alert with the given message, or null. */
    private static AlertDialog alert(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null for a dismissed dialog or one of another type, so waitFor keeps polling
        // until the expected alert shows.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        TextView view = (TextView) dialog.findViewById(android.R.id.message);
        return view != null && view.getText().toString().equals(message) ? (AlertDialog) dialog : null;
    }

    private static void confirm(OfferActivity offer, String title, int points) throws Exception {
        offer.findViewById(R.id.offer_exchange).performClick();
        AlertDialog confirm = alert(offer.getString(R.string.exchange_confirm, title, points));
        // If no showing alert has that message, confirm is null and this call fails the test.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void exchangeTakesThePointsAndTheProfileShowsTheNewBalance() throws Exception {
        OfferActivity offer = offer(0);
        assertEquals("Linterna frontal LED", text(offer, R.id.offer_title));
        assertEquals("300 pt.", text(offer, R.id.offer_points));
        assertEquals("Linterna de cabeza recargable, 300 lúmenes.", text(offer, R.id.offer_description));
        // The balance is formatted with the default locale's grouping, matching how the screen
        // writes 1500.
        assertEquals(offer.getString(R.string.x_points, NumberFormat.getIntegerInstance().format(1500)),
                text(offer, R.id.toolbar_title));
        assertTrue(waitFor(() -> ((ImageView) offer.findViewById(R.id.offer_image)).getDrawable() != null));

        confirm(offer, "Linterna frontal LED", 300);
        String ok = offer.getString(R.string.exchange_ok, "Linterna frontal LED");
        assertTrue(waitFor(() -> alert(ok) != null));
        // Points drop from 1500 to 1200 (1500 − 300) once the exchange answer arrives.
        assertTrue(waitFor(() -> Application.getInstance().getPreferences().getPoints() == 1200));
        alert(ok).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(offer::isFinishing));

        // Back from the catalog to the profile tab.
        catalog.finish();
        // Delivers a cancelled result from the catalog to the main screen, after which the profile
        // tab is expected to show the stored 1200.
        shadowOf(main[0]).receiveResult(new Intent(main[0], CatalogActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(NumberFormat.getIntegerInstance().format(1200), text(main[0], R.id.profile_points));
    }

    @Test
    public void aShortBalanceShowsTheServerErrorAndChangesNothing() throws Exception {
        OfferActivity offer = offer(4);
        confirm(offer, "Tableta 10 pulgadas", 6000);

        // 6000 exceeds the 1500 held, so the alert carries the server's refusal and no points are
        // taken.
        assertTrue(waitFor(() -> alert("No tienes puntos suficientes para canjear Tableta 10 pulgadas") != null));
        assertFalse(offer.isFinishing());
        assertEquals(1500, Application.getInstance().getPreferences().getPoints());
    }
}
