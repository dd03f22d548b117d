/*
 * Shows the locally stored verifications in a list and refreshes the state of one on demand from
 * the remote service. The list is read from the application's preferences when the view is built
 * and again after every change, then handed to refreshList, which rebuilds the adapter and toggles
 * the empty text. Tapping an entry runs an asynchronous query whose response updates and saves the
 * matching stored entries, then opens the verification screen or shows the state text. New
 * verifications come back through onActivityResult under request code 1001, and returns from the
 * verification screen under 1002 trigger a reload.
 */
package com.lordalin.ci.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.util.AppUtils;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.activities.NewVerificationActivity;
import com.lordalin.ci.activities.VerificationActivity;
import com.lordalin.ci.adapters.VerificationsAdapter;
import com.lordalin.ci.models.Verification;
import com.lordalin.ci.models.aru.NegativosCaja;
import com.lordalin.ci.models.aru.Respuesta;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with the adapter as the click listener, so onVerificationClicked is the entry
 * point for every tap on a row.
 */
public class VerifyFragment extends Fragment implements VerificationsAdapter.OnVerificationClickListener {

    /**
     * Filled from the inflated layout by the bind call in onCreateView and set back to null by
     * unbind in onDestroyView.
     */
    @BindView(R.id.recycler_verify)
    RecyclerView recyclerView;
    @BindView(R.id.empty)
    TextView empty;

    private Unbinder unbinder;
    /**
     * Working copy of the stored list; each path that changes it first reloads it from preferences
     * and then saves it back, so preferences stay the source of truth.
     */
    List<Verification> verifications;

    /**
     * Crea una nueva instancia del fragment.
     *
     * @return Fragment
     */
    public static VerifyFragment newInstance() {
        return new VerifyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag the host never calls onCreateOptionsMenu, and the add action would not
        // appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Se carga el layout del fragment, que será inflado al añadir el framento dentro del "container".
        View view = inflater.inflate(R.layout.fragment_verify, container, false);
        // Must run before refreshList, which uses recyclerView and empty.
        this.unbinder = ButterKnife.bind(this, view);

        // An empty list when nothing is stored.
        this.verifications = Application.getInstance().getPreferences().getVerifications();
        this.refreshList();

        // Se retorna la vista del fragment.
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound views; the next onCreateView binds the new layout again.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_verify, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add action is handled here; other items go straight to the superclass.
        switch (item.getItemId()) {
            case R.id.action_add:
                Intent i = new Intent(getActivity(), NewVerificationActivity.class);
                // Request code 1001 marks the result handled in onActivityResult as a newly
                // created verification.
                this.startActivityForResult(i, 1001);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh adapter over the current list on every call, so it can be called right after
     * the list field is replaced by a reload from preferences.
     */
    private void refreshList() {
        // Si la lista de verificaciones es nula se crea una nueva instancia.
        if (verifications == null) {
            verifications = new ArrayList<>();
        }

        // Instancia del adaptador con las verificaciones y su configuración.
        VerificationsAdapter adapter = new VerificationsAdapter(getActivity(), this, verifications);
        // The layout manager is set again on each refresh, giving a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Si hay verificaciones se oculta el texto de lista vacía.
        if (verifications.size() > 0) {
            // For example, one stored verification hides the empty text, and zero shows it.
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVerificationClicked(final Verification verification) {
        // Dismissed in both callbacks so the dialog closes on every outcome while the user is
        // still on the screen.
        final ProgressDialog progress = AppUtils.showProgress(getActivity(), getString(R.string.loading), false);

        // Asks the service for the action named by the ACTION_NEGATIVES_GET string, with the
        // tapped verification's id and a new auth token; enqueue runs the request off the main
        // thread and delivers the callbacks back on it.
        Call<Respuesta> call = Application.getInstance().getAruService().queryActionById(AppUtils.createAuthToken(), getString(R.string.ACTION_NEGATIVES_GET), verification.getId());
        call.enqueue(new Callback<Respuesta>() {
            @Override
            public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
                // After the user has left the screen there is nothing to show the answer on.
                if (!isAdded()) {
                    return;
                }
                // isSuccessful covers only 2xx codes; anything else goes to the HTTP error branch
                // below.
                if (response.isSuccessful()) {
                    // A 2xx body can still carry an error text from the service, which is shown
                    // instead of a state.
                    if (response.body().getError() == null) {
                        NegativosCaja negative = response.body().getNegativosCaja();
                        // The state arrives as text in the response and is parsed to the int that
                        // the stored entries and getStateStyle use.
                        final int state = Integer.valueOf(negative.getEstado());

                        // Se actualiza el estado de la verificación y se guarda la lista.
                        verifications = Application.getInstance().getPreferences().getVerifications();
                        // Every stored entry whose id matches, ignoring case, gets the new state,
                        // so duplicates are all updated; with no match the list is saved
                        // unchanged.
                        for (Verification stored : verifications) {
                            if (stored.getId().equalsIgnoreCase(negative.getId())) {
                                stored.setState(state);
                            }
                        }

                        // Saved before refreshList, so the list shown and the stored list agree.
                        Application.getInstance().getPreferences().setVerifications(verifications);
                        refreshList();

                        // getStateStyle turns the raw state into a style that is compared with the
                        // Verification state constants to choose what the tap opens.
                        switch (AppUtils.getStateStyle(state)) {
                            // A waiting verification always opens its screen, with the state and
                            // the whole response object as extras.
                            case Verification.STATE_WAITING:
                                // Se abre la pantalla de la verificación.
                                Intent intent = new Intent(getActivity(), VerificationActivity.class);

                                intent.putExtra("state", state);
                                intent.putExtra("negative", negative);

                                // Request code 1002 makes onActivityResult reload the list when
                                // that screen closes.
                                startActivityForResult(intent, 1002);
                                break;

                            default:
                                // Si ha finalizado con datos se abre la verificación; si no, se muestra el estado.
                                if (AppUtils.getStateStyle(state) == Verification.STATE_ENDED && negative.getDatos() != null) {
                                    Intent intent2 = new Intent(getActivity(), VerificationActivity.class);

                                    intent2.putExtra("state", state);
                                    intent2.putExtra("negative", negative);

                                    startActivityForResult(intent2, 1002);
                                } else {
                                    // The dialog has an empty title and an accept button whose
                                    // listener does nothing, so pressing it only closes the
                                    // dialog.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("")
                                            .setMessage(AppUtils.getStateText(getActivity(), state))
                                            .setCancelable(true)
                                            .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // Cerrar diálogo.
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                                break;
                        }
                    } else {
                        ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title), response.body().getError());
                    }
                } else {
                    // Non-2xx codes become a code shown in the error_0047 message: 3xx gives
                    // A-0047, 4xx A-0048 and 5xx A-0049, each followed by the status, so a 404
                    // shows A-0048-404. Codes outside 300 to 599 show no dialog and are only
                    // logged.
                    if (response.code() >= 300 && response.code() <= 399) {
                        ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0047), "A-0047-" + response.code()));
                    } else if (response.code() >= 400 && response.code() <= 499) {
                        ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0047), "A-0048-" + response.code()));
                    } else if (response.code() >= 500 && response.code() <= 599) {
                        ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0047), "A-0049-" + response.code()));
                    }

                    Log.e(this.getClass().getName(), "ERROR - GetNegativosCaja");
                }

                // Reached by every branch of onResponse, so the progress dialog closes on success,
                // service error and HTTP error alike.
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<Respuesta> call, Throwable t) {
                // Same guard as in onResponse, since the dialogs below use getActivity and
                // getString, which need the fragment attached.
                if (!isAdded()) {
                    return;
                }
                progress.dismiss();

                // Connectivity is checked first, so a timeout while offline is reported as A-0001
                // rather than A-0050.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    // Error de conexión a internet.
                    ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0001), "A-0001"));
                } else {
                    // Either timeout type gives the A-0050 message; any other throwable gives
                    // A-0042.
                    if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                        // Error de timeout en la conexión.
                        ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0005), "A-0050"));
                    } else {
                        // Otro error en la petición.
                        ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0042), "A-0042"));
                    }
                }
                // Logged for every failure while attached, whichever message was shown.
                Log.e(this.getClass().getName(), "ERROR - GetNegativosCaja", t);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed creation is ignored; only RESULT_OK carries the new verification
        // in the "verification" extra.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Se ha creado una nueva verificación.
            Verification verification = (Verification) data.getSerializableExtra("verification");

            // Se añade la verificación al principio de la lista y se guarda.
            verifications = Application.getInstance().getPreferences().getVerifications();
            // Inserting at index 0 puts the newest verification at the top of the list.
            verifications.add(0, verification);

            Application.getInstance().getPreferences().setVerifications(verifications);
            this.refreshList();
        } else if (requestCode == 1002) {
            // Se recarga la lista tras volver de una verificación existente.
            verifications = Application.getInstance().getPreferences().getVerifications();
            // Reloaded whatever the result code, so any change saved to preferences while the
            // verification screen was open shows up.
            this.refreshList();
        }
    }

}
