/*
 * Collects a user name and password, checks that neither is empty, and sends them through the
 * application's session call. On a successful HTTP status it saves the user name, registers the
 * device, opens InitActivity and closes itself. Clicks reach OnClickLogin through the binding
 * class, and the request is sent only after validateFields passes. A progress dialog stays up for
 * the whole request and is dismissed in both callback paths. Failures appear as alert dialogs
 * whose text carries a short code built from the kind of failure and, for HTTP errors, the status.
 */
package com.lordalin.ci.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.util.AppUtils;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private static final String logTag = LoginActivity.class.getSimpleName();

    @BindView(R.id.user) TextInputEditText user;
    @BindView(R.id.password) TextInputEditText pass;

    /**
     * Atributo auxiliar para cerrar la aplicacion con dos botones de atras seguidos
     */
    boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    /**
     * Sends the request only when validateFields returns true; otherwise the field errors it just
     * set stay on screen and nothing is sent.
     */
    @OnClick void OnClickLogin() {
        if (validateFields()) {
            login();
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only arms the flag and posts a reset 1000 ms later; a second press
        // inside that window reaches the default handler, which finishes the activity. Example:
        // presses at 0 ms and 600 ms exit, while presses at 0 ms and 1200 ms do not, because the
        // flag was cleared at 1000 ms.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 1000);
        }
    }

    /**
     * Metodo que valida los campos para loguearse
     */
    private boolean validateFields() {
        // Both fields are checked without returning early, so an empty user and an empty password
        // each show their own error in one pass. Each error is cleared before its check, so a
        // field corrected since the last attempt loses its old message.
        boolean res = true;
        // Comprobar contraseña
        pass.setError(null);
        if (pass.getText() == null || pass.getText().toString().length() <= 0) {
            pass.setError(getString(R.string.password_error));
            res = false;
        }

        // Comprobar usuario
        user.setError(null);
        if (user.getText() == null || user.getText().toString().length() <= 0) {
            user.setError(getString(R.string.user_error));
            res = false;
        }

        return res;
    }

    private void login() {
        // Kept final so that whichever callback runs can dismiss it when the request ends.
        final ProgressDialog progress =
                AppUtils.showProgress(this, getString(R.string.loading), false);
        final String userTxt = user.getText().toString();
        String passTxt = pass.getText().toString();

        // The response body is Void, so only the HTTP status decides success. Retrofit delivers
        // these callbacks on the main thread on Android, which is what lets them touch views and
        // start activities.
        Application.getInstance().getSessionInfo(userTxt,passTxt).getHome().enqueue(new Callback<Void> () {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The saved name is read from the field when the response arrives.
                    String user = LoginActivity.this.user.getText().toString();
                    Application.getInstance().getPreferences().setUser(user);
                    Application.getInstance().registerDevice();

                    Intent iOpen = new Intent(LoginActivity.this, InitActivity.class);
                    startActivity(iOpen);
                    // Finishing removes the login screen from the back stack, so back from
                    // InitActivity does not return here.
                    finish();
                    Log.i(logTag, "Login eAgora correcto!");
                } else {
                    /** RESPUESTA 300 */
                    if (response.code()>=300 && response.code()<=399) {
                        // The status range picks the template and the code. For example, 302 fills
                        // error_0002 with A-0002-302, 404 fills error_0003 with A-0003-404, and
                        // 503 fills error_0002 with A-0004-503. A status outside 300 to 599 shows
                        // no alert but is still logged below.
                        AppUtils.showAlert(LoginActivity.this, getString(R.string.error_title),
                                String.format(getString(R.string.error_0002),"A-0002-"+response.code()));
                    } else
                    /** RESPUESTA 400 */
                    if (response.code()>=400 && response.code()<=499) {
                        AppUtils.showAlert(LoginActivity.this, getString(R.string.error_title),
                                String.format(getString(R.string.error_0003),"A-0003-"+response.code()));
                        Log.e(getClass().getName(), "Login eAgora incorrecto!");
                    } else
                    /** RESPUESTA 500 */
                    if (response.code()>=500 && response.code()<=599) {
                        AppUtils.showAlert(LoginActivity.this, getString(R.string.error_title),
                                String.format(getString(R.string.error_0002),"A-0004-"+response.code()));
                    }
                    Log.e(logTag, "ERROR - Login eAgora");
                }
                // Runs after every branch, so the progress dialog closes whether or not an alert
                // was shown.
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Control de errores
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    // Connectivity is checked before the exception type, so a timeout while
                    // offline is reported with A-0001. A SocketTimeoutException or
                    // TimeoutException on a live connection gives A-0005, and any other throwable
                    // falls through to A-0042.
                    AppUtils.showAlert(LoginActivity.this, getString(R.string.error_title),
                            String.format(getString(R.string.error_0001),"A-0001"));
                } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                    AppUtils.showAlert(LoginActivity.this, getString(R.string.error_title),
                            String.format(getString(R.string.error_0005),"A-0005"));
                } else {
                    AppUtils.showAlert(LoginActivity.this, getString(R.string.error_title),
                            String.format(getString(R.string.error_0042),"A-0042"));
                }
                progress.dismiss();
                Log.e(logTag, "ERROR - Login eAgora", t);
            }
        });
    }
}
