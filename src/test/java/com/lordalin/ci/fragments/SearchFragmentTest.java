/*
 * Tests the search tab, the fourth tab of MainActivity. A number typed into the search field opens
 * ActionActivity for a known action. An empty field gets an inline error, and an unknown number
 * brings a message dialog. An answer that arrives after MainActivity is destroyed starts nothing.
 * Start-up goes through InitActivity with a stored user. The last test instead takes its
 * controller from MainActivityTest so it can drive the lifecycle.
 */
package com.lordalin.ci.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.ActionActivity;
import com.lordalin.ci.activities.InitActivity;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.activities.MainActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SearchFragmentTest extends AppTestCase {

    @Test
    public void aKnownNumberOpensItsDetailWithTheReasonAndNoProducts() throws Exception {
        MainActivity main = mainOnSearchTab();
        ((EditText) main.findViewById(R.id.search_edit)).setText("260915002");
        main.findViewById(R.id.search_btn).performClick();

        ActionActivity action = next(main, ActionActivity.class);
        assertEquals("260915002", text(action, R.id.action_id));
        // A "Venta no" action has no sale date, shows its reason and hides the product list in
        // favour of the empty view.
        assertEquals("Venta no", text(action, R.id.action_state));
        assertEquals("21/09/2026", text(action, R.id.action_date_act));
        assertEquals("", text(action, R.id.action_date_sale));
        assertEquals(View.VISIBLE, action.findViewById(R.id.layout_reason).getVisibility());
        assertEquals("El cliente ya tiene permanencia con otro operador", text(action, R.id.action_reason));
        assertEquals(View.GONE, action.findViewById(R.id.recycler_products).getVisibility());
        assertEquals(View.VISIBLE, action.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void anEmptyNumberIsFlaggedAndAnUnknownOneShowsTheServerText() throws Exception {
        MainActivity main = mainOnSearchTab();
        Dialog welcome = ShadowDialog.getLatestDialog();
        EditText search = (EditText) main.findViewById(R.id.search_edit);
        main.findViewById(R.id.search_btn).performClick();
        // Idling the main looper lets the click's work run before the error is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.act_error), search.getError().toString());
        // An empty number is rejected in the field alone; the welcome dialog stays the latest one.
        assertEquals(welcome, ShadowDialog.getLatestDialog());

        search.setText("999");
        main.findViewById(R.id.search_btn).performClick();
        // The text arrives with the lookup's answer, so the check is polled rather than read once.
        assertTrue(waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && "No existe la actuación 999".equals(message.getText().toString());
        }));
        // The earlier error is cleared once a number is entered, and no screen is started for an
        // unknown one.
        assertNull(search.getError());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anAnswerAfterTheScreenIsGoneOpensNothing() throws Exception {
        ActivityController<MainActivity> screen = MainActivityTest.mainController();
        MainActivity main = screen.get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3).select();
        idle();
        ((EditText) main.findViewById(R.id.search_edit)).setText("260915002");
        main.findViewById(R.id.search_btn).performClick();
        // The screen is destroyed straight after the click, before the lookup's answer is handled.
        screen.pause().stop().destroy();

        // Time passes so the pending answer can come back; the destroyed screen must still start
        // nothing.
        runFor(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static MainActivity mainOnSearchTab() throws Exception {
        Application.getInstance().getPreferences().setUser("tec001");
        MainActivity main = next(Robolectric.buildActivity(InitActivity.class).setup().get(), MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3).select();
        // Tab 3 is the fourth tab; idling lets the fragment's views appear before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
