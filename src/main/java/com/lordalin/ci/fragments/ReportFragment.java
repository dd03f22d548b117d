/*
 * Lets the user choose a start date, an end date and a report kind, checks them, and asks the
 * remote service for the matching records. Two date picker dialogs fill the date labels with
 * dd/MM/yyyy text, and the start picker also records startMillis, which later sets the lowest day
 * the end picker allows. On the report click, validateDates reads the label text back, and if the
 * check passes, requestReport sends it with an auth token and a type word. The answer either opens
 * ReportListActivity with the results or shows an error dialog through the hosting MainActivity.
 */
package com.lordalin.ci.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.util.AppUtils;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.activities.ReportListActivity;
import com.lordalin.ci.models.aru.Respuesta;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportFragment extends Fragment {

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @BindView(R.id.switch_dates)
    SegmentedGroup segmentedGroup;

    @BindView(R.id.date_start)
    TextView dateStart;
    @BindView(R.id.select_start)
    TextView selectStart;

    @BindView(R.id.date_end)
    TextView dateEnd;
    @BindView(R.id.select_end)
    TextView selectEnd;

    /**
     * rbCall and rbAct pick both the type word sent to the server and the type extra given to the
     * list screen; onCreateView checks rbCall, so a fresh view starts with it chosen.
     */
    @BindView(R.id.rb_call)
    RadioButton rbCall;
    @BindView(R.id.rb_act)
    RadioButton rbAct;

    // Chosen start date, used as the minimum of the end date picker
    private long startMillis;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView; after unbind, the
     * bound view fields are null.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The tint colour is resolved through ContextCompat against the hosting activity.
        segmentedGroup.setTintColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorBlueLight));

        rbCall.setChecked(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the view fields and click listeners so the fragment no longer holds the destroyed
        // view hierarchy.
        unbinder.unbind();
    }

    /**
     * Opens a date picker on today's date. Calendar months count from zero, so day 5 of month
     * index 0 is shown as 05/01 followed by the year.
     */
    @OnClick
    void onClickSelectStart() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The labels change only while the picker view is shown, so a callback that
                // arrives when it is not on screen leaves them untouched.
                if (view.isShown()) {
                    Calendar calendar = new GregorianCalendar(year, month, day);
                    // This is midnight local time of the chosen day, and onClickSelectEnd uses it
                    // as the end picker's minimum.
                    startMillis = calendar.getTimeInMillis();

                    // The prompt is hidden once a date is set; validateDates makes it visible
                    // again if the label is empty.
                    selectStart.setVisibility(View.GONE);
                    String selectedDate = String.format(Locale.ENGLISH, "%02d", day) + "/" +
                            String.format(Locale.ENGLISH, "%02d", (month + 1)) + "/" + year;
                    dateStart.setText(selectedDate);
                }
            }
        }, year, month, day);
        // Setting the maximum one second before now keeps today selectable and excludes every
        // later day.
        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        pickerDialog.setCancelable(false);
        pickerDialog.show();
    }

    /**
     * Tapping the date label opens the same picker as tapping the prompt.
     */
    @OnClick
    void onClickDateStart() {
        onClickSelectStart();
    }

    /**
     * Works like the start picker, but it fills the end label and does not store the chosen time.
     */
    @OnClick
    void onClickSelectEnd() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (view.isShown()) {
                    selectEnd.setVisibility(View.GONE);
                    String selectedDate = String.format(Locale.ENGLISH, "%02d", day) + "/" +
                            String.format(Locale.ENGLISH, "%02d", (month + 1)) + "/" + year;
                    dateEnd.setText(selectedDate);
                }
            }
        }, year, month, day);
        // Until a start date is chosen, startMillis is 0 and no lower bound is set; after that,
        // the end picker cannot go before the start day.
        if (startMillis > 0)
            pickerDialog.getDatePicker().setMinDate(startMillis);
        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        pickerDialog.setCancelable(false);
        pickerDialog.show();
    }

    @OnClick
    void onClickDateEnd() {
        onClickSelectEnd();
    }

    /**
     * The label text is sent exactly as shown, in dd/MM/yyyy form. The type is "llamada" for
     * rbCall, "actuacion" for rbAct, and null if neither is checked.
     */
    @OnClick
    void onClickReport() {
        if (validateDates()) {
            String auth = AppUtils.createAuthToken();
            String dateStart = this.dateStart.getText().toString();
            String dateEnd = this.dateEnd.getText().toString();
            String type = null;
            if (rbCall.isChecked())
                type = "llamada";
            else if (rbAct.isChecked())
                type = "actuacion";

            requestReport(auth, dateStart, dateEnd, type);
        }
    }

    /**
     * Clears earlier error marks, then fails if either label is empty or if the start parses to a
     * later day than the end.
     */
    private boolean validateDates() {
        dateEnd.setError(null);
        selectEnd.setError(null);
        selectStart.setError(null);

        boolean isValid = true;
        String start = dateStart.getText().toString();
        String end = dateEnd.getText().toString();

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d1 = new Date();
        Date d2 = new Date();
        // Both dates start at the current moment. If parsing the start fails, the end is never
        // parsed, both stay equal, and the order check passes; empty labels are still caught by
        // the length checks below.
        try {
            d1 = df.parse(start);
            d2 = df.parse(end);
        }
        catch (ParseException exc){
            Log.e(getClass().getName(), "Date parse", exc);
        }

        if (start.length() <= 0) {
            selectStart.setVisibility(View.VISIBLE);
            // An empty error string marks the prompt with the error icon but no message text.
            selectStart.setError("");
            isValid = false;
        }

        if (end.length() <= 0) {
            selectEnd.setVisibility(View.VISIBLE);
            selectEnd.setError("");
            isValid = false;
        }

        // For example, a start of day 10 and an end of day 9 in the same month put d1 after d2, so
        // both end views are marked and a dialog shows the date error.
        if (d1.compareTo(d2) > 0) {
            dateEnd.setError("");
            selectEnd.setError("");

            // The host must be a MainActivity, or this cast throws ClassCastException.
            MainActivity activity = (MainActivity) getActivity();
            activity.showMessageDialog(getString(R.string.error_title), getString(R.string.date_error));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Retrofit delivers both callbacks on the main thread, so they can touch views and start
     * activities directly.
     */
    private void requestReport(String auth, String dateStart, String dateEnd, String type) {
        // The dialog is dismissed on both the response path and the failure path, while the user
        // is still on the screen.
        final ProgressDialog dialog = AppUtils.showProgress(getActivity(), getString(R.string.loading), false);

        // The ACTION_REPORT string resource names the operation sent to the service.
        Application.getInstance().getAruService().queryByDateRange(auth, getString(R.string.ACTION_REPORT), dateStart, dateEnd, type).enqueue(new Callback<Respuesta>() {
            @Override
            public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
                // After the user has left the screen there is nothing to show the answer on.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    Respuesta respuesta = response.body();

                    // The list opens only when there is no error and at least one result. Any
                    // other body shows the server's error text, or the empty list text if it has
                    // none.
                    if (respuesta.getError() == null && respuesta.getActuaciones().size() > 0) {
                        Intent intent = new Intent(getActivity(), ReportListActivity.class);
                        // The list screen gets type 1 for rbCall and 2 for rbAct, plus the date
                        // text read again from the labels.
                        if (rbCall.isChecked())
                            intent.putExtra("type", 1);
                        else if (rbAct.isChecked())
                            intent.putExtra("type", 2);
                        intent.putExtra("from", ReportFragment.this.dateStart.getText().toString());
                        intent.putExtra("until", ReportFragment.this.dateEnd.getText().toString());
                        intent.putExtra("report", response.body().getActuaciones());
                        startActivity(intent);
                    }
                    else {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showMessageDialog(getString(R.string.error_title),
                                respuesta.getError() != null ? respuesta.getError() : getString(R.string.empty_list));
                    }

                }
                else {
                    MainActivity activity = (MainActivity) getActivity();

                    // Non-success codes are grouped by hundred and formatted into error_0018: 3xx
                    // gives A-0018-<code>, 4xx gives A-0019-<code> and 5xx gives A-0020-<code>, so
                    // a 404 shows A-0019-404.
                    if (response.code() >= 300 && response.code() <= 399) {
                        String text = getString(R.string.error_0018);
                        String code = "A-0018-" + response.code();
                        activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                    }
                    else if (response.code() >= 400 && response.code() <= 499) {
                        String text = getString(R.string.error_0018);
                        String code = "A-0019-" + response.code();
                        activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                    }
                    else if (response.code() >= 500 && response.code() <= 599) {
                        String text = getString(R.string.error_0018);
                        String code = "A-0020-" + response.code();
                        activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                    }

                    Log.e(getClass().getName(), "ERROR - GetReport");
                }

                // This is reached after both successful and unsuccessful responses, once any
                // dialog or activity start has happened.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Respuesta> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // The progress dialog is closed before any message dialog appears.
                dialog.dismiss();

                MainActivity activity = (MainActivity) getActivity();

                // Failures are sorted in this order: no network gives A-0001, any error other than
                // a socket or general timeout gives A-0042, and a timeout gives A-0021 with the
                // error_0005 text.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    String text = getString(R.string.error_0001);
                    String code = "A-0001";
                    activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                }
                else if (!(t instanceof SocketTimeoutException) && !(t instanceof TimeoutException)) {
                    String text = getString(R.string.error_0042);
                    String code = "A-0042";
                    activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                }
                else {
                    String text = getString(R.string.error_0005);
                    String code = "A-0021";
                    activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                }

                Log.e(getClass().getName(), "ERROR - GetReport", t);
            }
        });
    }
}
