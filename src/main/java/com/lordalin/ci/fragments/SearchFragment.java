/*
 * Takes a number typed by the user, asks the remote service for its details, and opens
 * ActionActivity with the first record returned. onClickSearchBtn runs validateSearch, which
 * rejects an empty field. Then requestDetails hides the keyboard, shows a progress dialog and
 * queues the call. Its callback either starts the activity or shows an error through the host
 * MainActivity.
 */
package com.lordalin.ci.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.util.AppUtils;
import com.lordalin.ci.activities.ActionActivity;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.models.aru.Respuesta;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @BindView(R.id.search_edit)
    TextInputEditText search;

    /**
     * Set by ButterKnife.bind in onCreateView; the search field is usable only until onDestroyView
     * calls unbind.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @OnClick
    void onClickSearchBtn() {
        if (validateSearch()) {
            String auth = AppUtils.createAuthToken();
            String number = search.getText().toString();

            requestDetails(auth, number);
        }
    }

    /**
     * Any earlier error is cleared first, so a valid retry shows no old message; a null or empty
     * text sets the act_error message and returns false.
     */
    private boolean validateSearch() {
        boolean isValid = true;
        search.setError(null);

        if (search.getText() == null || search.getText().toString().length() <= 0) {
            search.setError(getString(R.string.act_error));
            isValid = false;
        }

        return isValid;
    }

    private void requestDetails(String auth, String number) {
        // The keyboard is hidden before the progress dialog appears, using whichever view
        // currently has focus.
        AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

        final ProgressDialog dialog = AppUtils.showProgress(getActivity(), getString(R.string.loading), false);

        // ACTION_DETAIL names the request, and the number is sent exactly as typed, with no
        // trimming.
        Application.getInstance().getAruService().sendActionWithData(auth, getString(R.string.ACTION_DETAIL), number).enqueue(new Callback<Respuesta>() {
            @Override
            public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
                // After the user has left the screen there is nothing to show the answer on.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    Respuesta respuesta = response.body();

                    // When the body has no error, only its first record is passed on, under the
                    // "action" extra.
                    if (respuesta.getError() == null) {
                        Intent intent = new Intent(getActivity(), ActionActivity.class);
                        intent.putExtra("action", respuesta.getActuaciones().get(0));
                        startActivity(intent);
                    }
                    else {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showMessageDialog(getString(R.string.error_title), respuesta.getError());
                    }
                }
                else {
                    MainActivity activity = (MainActivity) getActivity();

                    // Codes are grouped by hundred and formatted into error_0022: 3xx gives
                    // A-0022-<code>, 4xx gives A-0023-<code> and 5xx gives A-0024-<code>, so a 503
                    // shows A-0024-503.
                    if (response.code() >= 300 && response.code() <= 399) {
                        String text = getString(R.string.error_0022);
                        String code = "A-0022-" + response.code();
                        activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                    }
                    else if (response.code() >= 400 && response.code() <= 499) {
                        String text = getString(R.string.error_0022);
                        String code = "A-0023-" + response.code();
                        activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                    }
                    else if (response.code() >= 500 && response.code() <= 599) {
                        String text = getString(R.string.error_0022);
                        String code = "A-0024-" + response.code();
                        activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                    }

                    Log.e(getClass().getName(), "ERROR - GetDetails");
                }

                // The progress dialog closes after both successful and unsuccessful responses.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Respuesta> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // The progress dialog is closed before any message dialog is shown.
                dialog.dismiss();

                MainActivity activity = (MainActivity) getActivity();

                // Failures are sorted as in ReportFragment: no network gives A-0001 and a
                // non-timeout error gives A-0042, but a timeout here gives A-0025 with the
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
                    String code = "A-0025";
                    activity.showMessageDialog(getString(R.string.error_title), String.format(text, code));
                }

                Log.e(getClass().getName(), "ERROR - GetDetails", t);
            }
        });
    }
}
