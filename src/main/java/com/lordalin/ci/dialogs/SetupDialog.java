/*
 * Lets the user edit a mobile number, company and province, and sends them to a remote service.
 * Construction inflates and binds the layout, fills both spinners with a placeholder entry at
 * position 0, and then preselects the values of the given profile. Save runs validateForm, and
 * only a valid form reaches submitProfile, which shows a progress dialog and enqueues the update
 * call. The callback stores the profile, registers the technician and reports through
 * SetupListener; the dialog never dismisses itself and leaves that to the listener.
 */
package com.lordalin.ci.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.catalog.CatalogCalls;
import com.lordalin.ci.models.Company;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.models.Province;
import com.lordalin.ci.models.aru.Respuesta;
import com.lordalin.ci.util.AppUtils;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Alert dialog to enter the profile information.
 */
public class SetupDialog extends AlertDialog {

    @BindView(R.id.dialog_setup_phone) TextInputEditText phone;
    @BindView(R.id.dialog_setup_companies) AppCompatSpinner companies;
    @BindView(R.id.dialog_setup_provinces) AppCompatSpinner provinces;
    /**
     * Phone errors are shown on this wrapping layout, not on the edit text itself.
     */
    @BindView(R.id.dialog_setup_phone_layout) TextInputLayout phoneLayout;

    private Context context;

    private SetupListener listener;

    /**
     * This profile is used to prefill the fields and is null with the two-argument constructor; in
     * that case the stored profile is loaded after a successful save.
     */
    private Profile profile;

    public SetupDialog(@NonNull Context context, @NonNull SetupListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        initView();
    }

    public SetupDialog(@NonNull Context context, @NonNull SetupListener listener,
                       Profile profile) {
        super(context);

        this.context = context;
        this.listener = listener;
        this.profile = profile;

        initView();
    }

    private void initView() {

        View view = getLayoutInflater().inflate(R.layout.dialog_setup, null);
        ButterKnife.bind(this, view);

        // Set the dialog's custom view
        setView(view);

        // The spinners must be filled before fillFields, because it searches their items for the
        // profile values.
        loadCompanies();
        loadProvinces();
        fillFields();

        phone.requestFocus();
        // Resizes the dialog window to make room for the keyboard that the focused phone field
        // brings up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void fillFields() {

        if (profile != null) {
            phone.setText(profile.getMovil());

            // Company
            for (int i = 0; i < companies.getCount(); i++) {
                Company company = (Company) companies.getItemAtPosition(i);
                // Company codes are compared ignoring case; when nothing matches, the placeholder
                // at position 0 stays selected.
                if (company.getCode().equalsIgnoreCase(profile.getEc())) {
                    companies.setSelection(i);
                    break;
                }
            }

            // Province
            for (int i = 0; i < provinces.getCount(); i++) {
                Province province = (Province) provinces.getItemAtPosition(i);
                // Province codes are ints compared by value; when nothing matches, the placeholder
                // with code -1 stays selected.
                if (province.getCode() == profile.getProv()) {
                    provinces.setSelection(i);
                    break;
                }
            }
        }
    }

    @OnClick void onClickSave() {
        if (validateForm()) {
            submitProfile();
        }
    }

    private void loadCompanies() {

        List<Company> list;

        list = AppUtils.getCompanies(context);
        // The placeholder at index 0 has code "000", which validateForm treats as no company
        // chosen.
        list.add(0, new Company("000", context.getString(R.string.select_company)));

        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        companies.setAdapter(adapter);
    }

    private void loadProvinces() {

        List<Province> list;

        list = AppUtils.getProvinces(context);
        // The placeholder province uses code -1, which validateForm treats as no province chosen.
        list.add(0, new Province(-1, context.getString(R.string.select_province)));

        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        provinces.setAdapter(adapter);
    }

    private boolean validateForm() {

        boolean b = true;

        // Clears a previous phone error before the checks run again.
        phoneLayout.setErrorEnabled(false);
        // Only the length is checked: "612345678" passes with 9 characters, "61234567" fails with
        // 8, and the characters are not checked to be digits.
        if (phone.getText().toString().length() != 9) {
            phoneLayout.setError(context.getString(R.string.phone_error));
            b = false;
        }

        ((TextView) companies.getSelectedView()).setError(null);
        // A placeholder selection fails the form and marks the selected spinner view, cast to
        // TextView, with an empty but non-null error.
        Company company = (Company) companies.getSelectedItem();
        if (company.getCode() == "000") {
            ((TextView) companies.getSelectedView()).setError("");
            b = false;
        }

        ((TextView) provinces.getSelectedView()).setError(null);
        Province province = (Province) provinces.getSelectedItem();
        // The value -1 is the placeholder code inserted by loadProvinces.
        if (province.getCode() == -1) {
            ((TextView) provinces.getSelectedView()).setError("");
            b = false;
        }

        // Every check runs even after an earlier one fails, so all invalid fields are marked at
        // the same time.
        return b;
    }

    private void submitProfile() {

        // The progress dialog is shown before the request and is dismissed in both callbacks.
        final ProgressDialog progress = AppUtils.showProgress(context,
                context.getString(R.string.loading), false);

        String auth = AppUtils.createAuthToken();
        // The values are read into final locals before the asynchronous call, because the callback
        // uses them later to update the profile.
        final String mobile = phone.getText().toString();
        final int provinceCode = ((Province) provinces.getSelectedItem()).getCode();
        final String companyCode = ((Company) companies.getSelectedItem()).getCode();
        // The company name is the text the spinner shows for the selected item.
        final String companyName = companies.getSelectedItem().toString();

        Application.getInstance().getAruService().updateMobileData(auth,
                context.getString(R.string.ACTION_PROFILE_PUT),
                mobile, provinceCode, companyCode)
                .enqueue(new Callback<Respuesta>() {
                    @Override
                    public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
                        if (response.isSuccessful()) {
                            Respuesta login = response.body();
                            // A successful HTTP response can still carry an error in its body;
                            // only a null error counts as saved.
                            if (login.getError() == null) {
                                // Update profile
                                if (profile == null) {
                                    // With no profile given at construction, the stored one is
                                    // loaded and updated in place.
                                    profile = Application.getInstance().getPreferences().getProfile();
                                }
                                profile.setMovil(mobile);
                                profile.setEc(companyCode);
                                profile.setProv(provinceCode);
                                profile.setEcNombre(companyName);

                                // The profile is stored before the listener is called, so a
                                // listener that reads preferences sees the new values.
                                Application.getInstance().getPreferences().setProfile(profile);

                                // Register technician
                                CatalogCalls.registerTechnician(context, false, null);

                                listener.onProfileSaved(profile);
                            } else {
                                listener.onError(login.getError());
                            }
                        } else {
                            // Unsuccessful statuses are grouped by range into a code inserted into
                            // error_0026; for example, 404 gives "A-0027-404". A status outside
                            // 300–599 calls no listener and is only logged.
                            if (response.code() >= 300 && response.code() <= 399) {
                                listener.onError(String.format(context.getString(R.string.error_0026),
                                        "A-0026-" + response.code()));
                            } else if (response.code() >= 400 && response.code() <= 499) {
                                listener.onError(String.format(context.getString(R.string.error_0026),
                                        "A-0027-" + response.code()));
                            } else if (response.code() >= 500 && response.code() <= 599) {
                                listener.onError(String.format(context.getString(R.string.error_0026),
                                        "A-0028-" + response.code()));
                            }

                            Log.e(getClass().getName(), "ERROR - PutProfile");
                        }

                        // Dismiss progress dialog
                        progress.dismiss();
                    }

                    @Override
                    public void onFailure(Call<Respuesta> call, Throwable t) {

                        // Dismisses the progress dialog before the error is reported.
                        progress.dismiss();

                        // The offline check comes first, so a timeout while offline is reported as
                        // offline.
                        if (!AppUtils.isNetworkAvailable(context)) {
                            listener.onError(String.format(context.getString(R.string.error_0001),
                                    "A-0001"));
                        } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                            listener.onError(String.format(context.getString(R.string.error_0005),
                                    "A-0029"));
                        } else {
                            listener.onError(String.format(context.getString(R.string.error_0042),
                                    "A-0042"));
                        }

                        Log.e(getClass().getName(), "ERROR - PutProfile", t);
                    }
                });
    }

    /**
     * The dialog's owner receives either the saved profile or a ready-to-show error message.
     */
    public interface SetupListener {
        void onProfileSaved(@NonNull Profile profile);

        void onError(@NonNull String message);
    }
}
