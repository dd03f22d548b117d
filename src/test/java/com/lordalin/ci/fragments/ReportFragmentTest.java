/*
 * Tests the report tab, the third tab of MainActivity. It has two date fields set through
 * DatePickerDialogs, a call or act radio choice, and a button. The button shows field errors or a
 * message dialog, or opens ReportListActivity, whose rows open ActionActivity. pick sets a picker,
 * checks the formatted day that lands in the matching text view and returns the picker so its
 * bounds can be checked. Both dialog helpers read the latest Robolectric dialog, so each check
 * must follow the action that shows it.
 */
package com.lordalin.ci.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.ActionActivity;
import com.lordalin.ci.activities.InitActivity;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.activities.ReportListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

public class ReportFragmentTest extends AppTestCase {

    @Test
    public void aRangeOpensTheListAndARowOpensItsDetail() throws Exception {
        MainActivity main = mainOnReportTab();
        // Calls are the default report type.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_call)).isChecked());
        // Months here are 1-12; pick subtracts one for the picker, so 9 is September.
        pick(main, R.id.select_start, 2026, 9, 1);
        pick(main, R.id.select_end, 2026, 9, 30);
        main.findViewById(R.id.report_btn).performClick();

        ReportListActivity list = next(main, ReportListActivity.class);
        assertEquals("Llamadas", text(list, R.id.report_title));
        assertEquals("Desde 01/09/2026", text(list, R.id.report_from));
        assertEquals("Hasta 30/09/2026", text(list, R.id.report_until));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_report);
        // September with the call type yields two rows, in the order checked below.
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        View first = rows.getChildAt(0);
        assertEquals("260901001", text(first, R.id.report_id));
        assertEquals("García López, Calle Alcalá 120", text(first, R.id.report_alias));
        assertEquals("02/09/2026", text(first, R.id.report_date_call));
        assertEquals("04/09/2026", text(first, R.id.report_date_act));
        assertEquals("Venta si", text(first, R.id.report_state));
        assertEquals("260915002", text(rows.getChildAt(1), R.id.report_id));

        first.performClick();
        ActionActivity action = next(list, ActionActivity.class);
        assertEquals("260901001", text(action, R.id.action_id));
        assertEquals("Madrid", text(action, R.id.action_province));
        assertEquals("García López, Calle Alcalá 120", text(action, R.id.action_alias));
        assertEquals("Venta si", text(action, R.id.action_state));
        assertEquals("02/09/2026", text(action, R.id.action_date_call));
        assertEquals("04/09/2026", text(action, R.id.action_date_act));
        assertEquals("04/09/2026", text(action, R.id.action_date_sale));
        // A sale shows no reason block, and with two products the empty view stays hidden.
        assertEquals(View.GONE, action.findViewById(R.id.layout_reason).getVisibility());
        assertEquals(View.GONE, action.findViewById(R.id.empty).getVisibility());
        RecyclerView products = (RecyclerView) action.findViewById(R.id.recycler_products);
        // The adapter count does not depend on layout, but child views may appear later, hence the
        // wait below.
        assertEquals(2, products.getAdapter().getItemCount());
        assertTrue(waitFor(() -> products.getChildCount() > 0));
        View product = products.getChildAt(0);
        assertEquals("Fibra 1 Gb", text(product, R.id.product_title));
        assertEquals("Visita técnica", text(product, R.id.product_channel));
        assertEquals("Domiciliación", text(product, R.id.product_payment));
    }

    @Test
    public void datesAreCheckedAndTheTypeChoosesWhichDateTheRangeApplies() throws Exception {
        MainActivity main = mainOnReportTab();
        // The welcome dialog is kept so the test can show that pressing the button with no dates
        // opens no new dialog.
        Dialog welcome = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.report_btn).performClick();
        idle();
        // With no dates, both fields carry an error.
        assertNotNull(((TextView) main.findViewById(R.id.select_start)).getError());
        assertNotNull(((TextView) main.findViewById(R.id.select_end)).getError());
        assertEquals(welcome, ShadowDialog.getLatestDialog());

        // No future day; an end picked before any start has no minimum.
        DatePickerDialog endPicker = pick(main, R.id.select_end, 2026, 9, 10);
        assertTrue(endPicker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // A minimum below 1 January 2000 is read as no minimum.
        assertTrue(endPicker.getDatePicker().getMinDate() < new GregorianCalendar(2000, 0, 1).getTimeInMillis());
        DatePickerDialog startPicker = pick(main, R.id.select_start, 2026, 9, 21);
        assertTrue(startPicker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        main.findViewById(R.id.report_btn).performClick();
        // A start of 21/09 after an end of 10/09 brings the date_error dialog, an error on the end
        // field and none on the start.
        assertTrue(waitFor(() -> main.getString(R.string.date_error).equals(message())));
        assertNotNull(((TextView) main.findViewById(R.id.date_end)).getError());
        assertNull(((TextView) main.findViewById(R.id.select_start)).getError());

        // The end picker now starts at the chosen start; the same day passes.
        endPicker = pick(main, R.id.date_end, 2026, 9, 21);
        // GregorianCalendar months are 0-based, so 8 is September; the minimum is midnight of
        // 21/09/2026 in the default zone.
        assertEquals(new GregorianCalendar(2026, 8, 21).getTimeInMillis(), endPicker.getDatePicker().getMinDate());
        main.findViewById(R.id.report_btn).performClick();
        // The same day passes the date check; it holds no calls, so the empty-range text is shown
        // instead of a list.
        assertTrue(waitFor(() -> "No hay actuaciones entre el 21/09/2026 y el 21/09/2026".equals(message())));
        assertNull(((TextView) main.findViewById(R.id.date_end)).getError());

        ((RadioButton) main.findViewById(R.id.rb_act)).performClick();
        // The same 21/09 range under the act type yields one row, 260915002.
        main.findViewById(R.id.report_btn).performClick();
        ReportListActivity list = next(main, ReportListActivity.class);
        assertEquals("Actuaciones", text(list, R.id.report_title));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_report);
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        assertEquals("260915002", text(rows.getChildAt(0), R.id.report_id));
    }

    private static MainActivity mainOnReportTab() throws Exception {
        Application.getInstance().getPreferences().setUser("tec001");
        // Tab 2 is the third tab; idle then runs the work the selection queued.
        MainActivity main = next(Robolectric.buildActivity(InitActivity.class).setup().get(), MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        idle();
        return main;
    }

    /** Taps a date field and sets the picker it opens to the given day (month 1-12). */
    private static DatePickerDialog pick(MainActivity main, int field, int year, int month, int day) {
        main.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month; for example pick(main, R.id.select_start, 2026, 9, 1)
        // sets index 8.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The start field writes into date_start and any other field into date_end, as dd/MM/yyyy;
        // for example day 1, month 9 gives "01/09/2026".
        assertEquals(String.format("%02d/%02d/%d", day, month, year),
                text(main, field == R.id.select_start ? R.id.date_start : R.id.date_end));
        return picker;
    }

    private static String message() {
        // Reads the latest dialog whether or not it is still showing; yields null only when it has
        // no message view.
        TextView view = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return view == null ? null : view.getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

