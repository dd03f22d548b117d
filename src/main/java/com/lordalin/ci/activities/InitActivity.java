/*
 * Startup screen that decides where the user goes. It first clears stored push content and posted
 * notifications, then calls the app-home endpoint. Users with no stored user id are sent to
 * LoginActivity, and the rest load their session before MainActivity opens. loadSession sets
 * pendingSteps to 4 and starts the newsletter, welcome and profile requests without waiting on
 * each other; a successful profile also starts a points reload through registerTechnician, which
 * is the fourth step. Each finished step calls finishStep, and the call that brings the counter to
 * zero opens MainActivity. Errors from authentication, welcome and profile show a locking snackbar
 * that logs the user out when it is dismissed, while newsletter errors only inform and still count
 * as done.
 */
package com.lordalin.ci.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Notice;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.models.aru.Respuesta;
import com.lordalin.ci.models.wordpress.Item;
import com.lordalin.ci.models.wordpress.Rss;
import com.lordalin.ci.catalog.CatalogCalls;
import com.lordalin.ci.util.AppUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitActivity extends AppCompatActivity implements CatalogCalls.PointsListener, CatalogCalls.RegisterListener {
	@BindView(R.id.layout_main) LinearLayout linearLayout;
	/**
	 * Holds the steps left before MainActivity opens. It is set to 4 in loadSession and lowered by
	 * finishStep and by the branch for a missing profile.
	 */
	private int pendingSteps;
	/**
	 * Set when the profile reply carries an error; it is passed to MainActivity as the
	 * "has_to_setup" extra.
	 */
	private boolean needsSetup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		ButterKnife.bind(this);

		resetNotifications();
		authenticate();
	}

	/**
	 * Autenticamos al usuario
	 */
	private void authenticate() {
		Application.getInstance().getAruService().getAppHome().enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// A successful home response only shows that the server answered; whether a user
				// id is stored decides between loading the session and going to login.
				if (response.isSuccessful()) {
					if (Application.getInstance().getPreferences().getUser() != null) {
						loadSession();
					} else {
						Intent intent = new Intent(InitActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					// Failure codes are grouped by hundreds into a reference appended to the
					// message, so 404 gives "A-0007-404". A failed code outside 300 to 599 shows
					// no message and is only logged.
					if ((response.code() >= 300) && (response.code() <= 399)) {
						showError(String.format(getString(R.string.error_0006), "A-0006-" + response.code()), true);
					} else if ((response.code() >= 400) && (response.code() <= 499)) {
						showError(String.format(getString(R.string.error_0006), "A-0007-" + response.code()), true);
					} else if ((response.code() >= 500) && (response.code() <= 599)) {
						showError(String.format(getString(R.string.error_0006), "A-0008-" + response.code()), true);
					}
					Log.e(getClass().getName(), "ERROR - Authenticate");
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// Causes are checked in order: no network first, then a timeout, then anything
				// else. Each case shows a locking snackbar that leads back to login.
				if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
					showError(String.format(getString(R.string.error_0001), "A-0001"), true);
				} else if ((t instanceof SocketTimeoutException) || (t instanceof TimeoutException)) {
					showError(String.format(getString(R.string.error_0005), "A-0009"), true);
				} else {
					showError(String.format(getString(R.string.error_0042), "A-0042"), true);
				}
				Log.e(getClass().getName(), "ERROR - Authenticate", t);
			}
		});
	}

	/**
	 * Si existe la sesión del usuario, cargamos los datos previos
	 */
	private void loadSession() {
		// One token is built here and shared by the welcome request and the profile request.
		String authToken = AppUtils.createAuthToken();
		// Four completions are needed: newsletter, welcome, profile, and the points reload that
		// follows a successful profile. The count is set before any request is enqueued.
		pendingSteps = 4;

		// Cargamos las noticias
		loadNewsletter();

		// Obtenemos el mensaje de bienvenida
		loadWelcome(authToken);

		// Obtenemos los datos del usuario
		loadProfile(authToken);
	}

	/**
	 * Se carga el mensaje de bienvenida
	 */
	private void loadWelcome(String authToken) {
		String action = getString(R.string.ACTION_WELCOME_MSG);
		Application.getInstance().getAruService().sendAction(authToken, action).enqueue(new Callback<Respuesta>() {
			@Override
			public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
				if (response.isSuccessful()) {
					// Iniciativas
					int iniciativas = response.body().getIniciativas();
					// The initiatives count from the reply is stored in preferences before this
					// step ends.
					Application.getInstance().getPreferences().setInitiatives(iniciativas);

					finishStep();
					Log.i(getClass().getName(), "Iniciativas: " + iniciativas);
				} else {
					if ((response.code() >= 300) && (response.code() <= 399)) {
						showError(String.format(getString(R.string.error_0014), "A-0014-" + response.code()), true);
					} else if ((response.code() >= 400) && (response.code() <= 499)) {
						showError(String.format(getString(R.string.error_0014), "A-0015-" + response.code()), true);
					} else if ((response.code() >= 500) && (response.code() <= 599)) {
						showError(String.format(getString(R.string.error_0014), "A-0016-" + response.code()), true);
					}
					Log.e(getClass().getName(), "ERROR - GetMensajeBienvenida");
				}
			}

			@Override
			public void onFailure(Call<Respuesta> call, Throwable t) {
				if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
					showError(String.format(getString(R.string.error_0001), "A-0001"), true);
				} else if ((t instanceof SocketTimeoutException) || (t instanceof TimeoutException)) {
					showError(String.format(getString(R.string.error_0005), "A-0017"), true);
				} else {
					showError(String.format(getString(R.string.error_0042), "A-0042"), true);
				}
				Log.e(getClass().getName(), "ERROR - GetMensajeBienvenida", t);
			}
		});
	}

	/**
	 * Se carga el perfil del usuario
	 */
	private void loadProfile(String authToken) {
		String action = getString(R.string.ACTION_PROFILE_GET);
		Application.getInstance().getAruService().queryAction(authToken, action).enqueue(new Callback<Respuesta>() {
			@Override
			public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
				if (response.isSuccessful()) {
					Respuesta respuesta = response.body();
					// Only a reply with no error field builds a full profile and goes on to
					// register the technician. The points step then ends through the listener
					// callbacks, not in this method.
					if (respuesta.getError() == null) {
						// Usuario, última fecha de sincronizado, empresa y provincia
						Profile profile = new Profile(
								respuesta.getFxRevisado(),
								respuesta.getTecnico(),
								respuesta.getEc(),
								respuesta.getEcNombre(),
								respuesta.getProv(),
								respuesta.getMovil());

						Application.getInstance().getPreferences().setProfile(profile);

						// Tras el registro se recargan los puntos en segundo plano
						CatalogCalls.registerTechnician(InitActivity.this, false, InitActivity.this);

						finishStep();
						Log.i(getClass().getName(), "Usuario: " + profile.getTecnico() + " - Movil: " + profile.getMovil() + " - Empresa colaboradora: " + profile.getEcNombre() + " - Provincia: " + profile.getProv());
					} else {
						// Sin datos del perfil disponibles
						needsSetup = true;
						// The stored user id alone becomes the profile here. The extra decrement
						// plus finishStep end two steps at once, so with newsletter and welcome
						// also done the count goes 4 to 2 to 0.
						String userId = Application.getInstance().getPreferences().getUser();
						Profile profile = new Profile(userId);
						Application.getInstance().getPreferences().setProfile(profile);
						// Sin perfil no se recargan los puntos, ese paso se da por terminado
						pendingSteps--;
						finishStep();
					}
				} else {
					if ((response.code() >= 300) && (response.code() <= 399)) {
						showError(String.format(getString(R.string.error_0010), "A-0010-" + response.code()), true);
					} else if ((response.code() >= 400) && (response.code() <= 499)) {
						showError(String.format(getString(R.string.error_0010), "A-0011-" + response.code()), true);
					} else if ((response.code() >= 500) && (response.code() <= 599)) {
						showError(String.format(getString(R.string.error_0010), "A-0012-" + response.code()), true);
					}
					Log.e(getClass().getName(), "ERROR - GetProfile");
				}
			}

			@Override
			public void onFailure(Call<Respuesta> call, Throwable t) {
				if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
					showError(String.format(getString(R.string.error_0001), "A-0001"), true);
				} else if ((t instanceof SocketTimeoutException) || (t instanceof TimeoutException)) {
					showError(String.format(getString(R.string.error_0005), "A-0013"), true);
				} else {
					showError(String.format(getString(R.string.error_0042), "A-0042"), true);
				}
				Log.e(getClass().getName(), "ERROR - GetProfile", t);
			}
		});
	}

	/**
	 * Cargamos las últimas noticias
	 */
	private void loadNewsletter() {
		// Each feed item is copied into a Notice, and the whole list is stored in preferences
		// before this step ends.
		Application.getInstance().getWordpressService().getFeed(1).enqueue(new Callback<Rss>() {
			@Override
			public void onResponse(Call<Rss> call, Response<Rss> response) {
				if (response.isSuccessful()) {
					List<Notice> posts = new ArrayList<>();
					for (Item item : response.body().getChannel().getItemList()) {
						posts.add(new Notice(item.getTitle(), item.getDescription(), item.getContent(), item.getImage(), item.getPubDate()));
					}
					Application.getInstance().getPreferences().setNewsletter(posts);
					finishStep();
				} else {
					// Newsletter errors use a non-locking snackbar and still call finishStep, so a
					// missing feed never blocks startup.
					if ((response.code() >= 300) && (response.code() <= 399)) {
						showError(String.format(getString(R.string.error_0030), "A-0030-" + response.code()), false);
					} else if ((response.code() >= 400) && (response.code() <= 499)) {
						showError(String.format(getString(R.string.error_0030), "A-0031-" + response.code()), false);
					} else if ((response.code() >= 500) && (response.code() <= 599)) {
						showError(String.format(getString(R.string.error_0030), "A-0032-" + response.code()), false);
					}
					finishStep();
					Log.e(getClass().getName(), "ERROR - GetNewsletter");
				}
			}

			@Override
			public void onFailure(Call<Rss> call, Throwable t) {
				if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
					showError(String.format(getString(R.string.error_0001), "A-0001"), false);
				} else if ((t instanceof SocketTimeoutException) || (t instanceof TimeoutException)) {
					showError(String.format(getString(R.string.error_0005), "A-0033"), false);
				} else {
					showError(String.format(getString(R.string.error_0042), "A-0042"), false);
				}
				finishStep();
				Log.e(getClass().getName(), "ERROR - GetNewsletter", t);
			}
		});
	}

	/**
	 * Only the call that brings the counter to exactly 0 opens MainActivity and finishes this
	 * screen. Any later call leaves it below zero and does nothing.
	 */
	private void finishStep() {
		pendingSteps--;
		if (pendingSteps == 0) {
			Intent intent = new Intent(InitActivity.this, MainActivity.class);
			if (needsSetup) {
				intent.putExtra("has_to_setup", true);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Mostramos el mensaje de error
	 */
	private void showError(String message, final boolean lock) {
		// With lock set, any dismissal of the snackbar, by timeout or otherwise, clears the stored
		// user and restarts at LoginActivity. Without lock, the message only informs.
		Snackbar snackbar = Snackbar.make(linearLayout, message, Snackbar.LENGTH_LONG);
		if (lock) {
			snackbar.addCallback(new Snackbar.Callback() {
				@Override
				public void onDismissed(Snackbar snackbar, int event) {
					super.onDismissed(snackbar, event);
					Application.getInstance().getPreferences().clearUser();
					Intent intent = new Intent(InitActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		snackbar.show();
	}

	/**
	 * Borramos las notificaciones
	 */
	private void resetNotifications() {
		// Clears stored push content and cancels every notification this app has posted.
		Application.getInstance().getPreferences().clearGcmContent();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	/**
	 * Called after registerTechnician succeeds; the points result, whether success or error, ends
	 * the fourth step.
	 */
	@Override
	public void onSuccess() {
		// Recargamos los puntos en segundo plano
		CatalogCalls.loadPoints(this, false, this);
	}

	public void onRegisterError() {
	}

	/**
	 * Both outcomes end the same step, so a failed points load does not hold up startup.
	 */
	@Override
	public void onPointsLoaded(int points) {
		finishStep();
	}

	@Override
	public void onError() {
		finishStep();
	}
}
