/*
 * Shows one verification from the 'negative' intent extra and lets the user confirm it, or discard
 * it with a reason, then sends the decision to the ARU service. onCreate fills the detail views
 * from the entry's Datos and, depending on the 'state' extra, may hide the buttons and colour the
 * status. Confirming goes straight to a yes/no dialog, while discarding first opens ReasonDialog,
 * whose onReasonEntered callback leads to the same dialog. A yes calls sendConfirmation, which
 * posts the decision asynchronously and, on success, marks the matching stored verification and
 * closes the screen.
 */
package com.lordalin.ci.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.dialogs.ReasonDialog;
import com.lordalin.ci.models.Verification;
import com.lordalin.ci.models.aru.Datos;
import com.lordalin.ci.models.aru.NegativosCaja;
import com.lordalin.ci.models.aru.Respuesta;
import com.lordalin.ci.util.AppUtils;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationActivity extends BaseActivity implements ReasonDialog.ReasonListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.layout_buttons)
    LinearLayout layoutButtons;

    @BindView(R.id.verification_possibility)
    TextView possibility;

    @BindView(R.id.verification_central)
    TextView central;

    @BindView(R.id.verification_address)
    TextView address;

    @BindView(R.id.verification_distance)
    TextView distance;

    @BindView(R.id.verification_box)
    TextView box;

    /**
     * state comes from the 'state' extra and defaults to 0. negative is read once in onCreate, and
     * both the navigation menu item and sendConfirmation require it to be non-null.
     */
    private int state;
    private NegativosCaja negative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setupToolbar(toolbar, getString(R.string.detail));
        setBackButtonEnabled(true);

        state = getIntent().getIntExtra("state", 0);
        negative = (NegativosCaja) getIntent().getSerializableExtra("negative");

        // With no 'negative' extra the views keep their layout defaults and the buttons stay
        // visible.
        if(negative != null) {
            Datos datos = negative.getDatos();
            if (datos != null) {
                this.central.setText(datos.getCentral());
                this.box.setText(datos.getCajaTerminal());
                this.address.setText(AppUtils.joinAddress(datos.getTipoVia(), datos.getDirec(),
                        datos.getNumVia(), datos.getCity(), datos.getCodPostal()));
                this.distance.setText(datos.getDistancia());
            }

            // Configuramos la vista segun estado
            switch (state) {
                // States 2 and 5 share the green styling and state 6 uses red. In each case the
                // action buttons are hidden, and the text ends up as getStateText for the state,
                // replacing the getEstado value set just before. Any other state leaves the
                // buttons visible.
                case 2:
                case 5:
                    this.layoutButtons.setVisibility(View.GONE);
                    this.possibility.setText(negative.getEstado());
                    this.possibility.setTextColor(ContextCompat.getColor(this, R.color.colorGreenLight));
                    this.possibility.setText(AppUtils.getStateText(this, state));
                    break;
                case 6:
                    this.layoutButtons.setVisibility(View.GONE);
                    this.possibility.setText(negative.getEstado());
                    this.possibility.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
                    this.possibility.setText(AppUtils.getStateText(this, state));
                    break;
                default:

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_verification, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // result starts as true so the home and navigation cases report the item as handled, even
        // when navigation is skipped for lack of data.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_navigation:
                // Without data there is no address to search for.
                if (negative.getDatos() == null) {
                    break;
                }
                // A geo URI with 0,0 coordinates and a q parameter asks a maps app to search for
                // the text. Only getDirec is used, not the other address parts joined in onCreate.
                String url = "geo:0,0?q=" + negative.getDatos().getDirec();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No hay una aplicacion donde atender esa llamada
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @OnClick
    void onDiscardClick() {
        // ReasonDialog gets this activity as its listener, so an entered reason arrives in
        // onReasonEntered.
        ReasonDialog dialog = new ReasonDialog(this, this);
        dialog.setCancelable(true);
        dialog.show();
    }

    @OnClick
    void onConfirmClick() {
        // Confirming needs no reason, so null is passed along to the request.
        showConfirmDialog(true, null);
    }

    @Override
    public void onReasonEntered(String reason) {
        showConfirmDialog(false, reason);
    }

    /**
     * confirmed picks the message. Both parameters are final so the positive button's listener can
     * pass them to sendConfirmation; choosing no does nothing.
     */
    private void showConfirmDialog(final boolean confirmed, final String reason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        if(confirmed) {
            builder.setMessage(getString(R.string.confirm_installation));
        } else {
            builder.setMessage(getString(R.string.discard_installation));
        }
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendConfirmation(confirmed, reason);
            }
        });
        builder.create().show();
    }

    private void sendConfirmation(boolean confirmed, String reason) {
        final ProgressDialog progressDialog = AppUtils.showProgress(this, getString(R.string.loading), false);
        // The service receives 'S' for a confirmation and 'N' for a discard, together with the
        // entry id and the reason, which is null when confirming.
        String confirmation = confirmed ? "S" : "N";
        Call<Respuesta> call = Application.getInstance().getAruService().updateActionStatus(AppUtils.createAuthToken(),
                getString(R.string.ACTION_NEGATIVES_CONFIRM), negative.getId(), confirmation, reason);
        call.enqueue(new Callback<Respuesta>() {
            @Override
            public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
                if(response.isSuccessful()) {
                    // A successful HTTP reply can still carry an error text. The change is applied
                    // locally only when getError is null; otherwise that text is shown.
                    if(response.body().getError() == null) {
                        List<Verification> verifications = Application.getInstance().getPreferences().getVerifications();
                        // Each stored verification whose id matches the entry's id, ignoring case,
                        // is marked STATE_CONFIRMATED. The whole list is then written back to
                        // preferences before the screen closes.
                        for(Verification verification : verifications) {
                            if(verification.getId().equalsIgnoreCase(negative.getId())) {
                                verification.setState(Verification.STATE_CONFIRMATED);
                            }
                        }
                        Application.getInstance().getPreferences().setVerifications(verifications);
                        finish();
                    } else {
                        showMessageDialog(getString(R.string.error_title), response.body().getError());
                    }
                } else {
                    // Status ranges map to error references, all shown through the error_0051
                    // text: a 404 shows A-0052-404 and a 503 shows A-0053-503. Codes outside 300
                    // to 599 show no dialog and are only logged.
                    if(response.code() >= 300 && response.code() <= 399) {
                        showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0051), "A-0051-" + response.code()));
                    } else if(response.code() >= 400 && response.code() <= 499) {
                        showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0051), "A-0052-" + response.code()));
                    } else if(response.code() >= 500 && response.code() <= 599) {
                        showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0051), "A-0053-" + response.code()));
                    }
                    Log.e(getClass().getName(), "ERROR - GetNegativosCaja");
                }
                // The progress dialog is closed after every response, whether it succeeded or not.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Respuesta> call, Throwable t) {
                progressDialog.dismiss();
                // The failure message is chosen in order: no network first (A-0001), then a socket
                // or general timeout (A-0054), otherwise a general error (A-0042).
                if(!AppUtils.isNetworkAvailable(VerificationActivity.this)) {
                    showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0001), "A-0001"));
                } else if(t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                    showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0005), "A-0054"));
                } else {
                    showMessageDialog(getString(R.string.error_title), String.format(getString(R.string.error_0042), "A-0042"));
                }
                Log.e(getClass().getName(), "ERROR - PutNegativosConfirma", t);
            }
        });
    }
}
