/*
 * Lets the user pick a place, fills an address form from it, and submits the address through the
 * ARU service, returning the resulting Verification to the caller. A place picker opens as soon as
 * the screen is created and again on every map tap. Its result sets selectedLatLng, geocodes the
 * point into the form and drops a blue marker. Location setup is tried from onMapReady,
 * onConnected and the permission result, and does its work only once the map, the API connection
 * and a permission are all present. Sending validates the form and posts the fields, and a
 * response without an error returns a Verification with RESULT_OK.
 */
package com.lordalin.ci.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Verification;
import com.lordalin.ci.models.aru.Negativos;
import com.lordalin.ci.models.aru.Respuesta;
import com.lordalin.ci.util.AppUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewVerificationActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        OnMapReadyCallback {
    /**
     * Each TextInputLayout shows the error for its matching edit text below; validateForm sets
     * those errors and a returning picker result clears most of them.
     */
    @BindView(R.id.verify_city_layout) TextInputLayout cityLayout;
    @BindView(R.id.verify_address_layout) TextInputLayout addressLayout;
    @BindView(R.id.verify_number_layout) TextInputLayout numberLayout;
    @BindView(R.id.verify_phone_layout) TextInputLayout phoneLayout;
    @BindView(R.id.verify_postalcode_layout) TextInputLayout postalCodeLayout;
    @BindView(R.id.verify_roadtype_layout) TextInputLayout roadTypeLayout;
    @BindView(R.id.verify_extravia_layout) TextInputLayout extraViaLayout;
    @BindView(R.id.verify_city) TextInputEditText city;
    @BindView(R.id.verify_address) TextInputEditText address;
    @BindView(R.id.verify_number) TextInputEditText number;
    @BindView(R.id.verify_phone) TextInputEditText phone;
    @BindView(R.id.verify_postalcode) TextInputEditText postalCode;
    @BindView(R.id.verify_road_type) TextInputEditText roadType;
    @BindView(R.id.verify_extravia) TextInputEditText extraVia;
    @BindView(R.id.location_button) Button locationButton;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Null until onMapReady, so every use of the map first checks it.
     */
    private GoogleMap googleMap;
    private GoogleApiClient apiClient;
    /**
     * Stays set once a location has been read, after which setupLocation no longer reads it again
     * or re-centers the map.
     */
    private Location lastLocation;
    /**
     * Null until a picked place returns. validateForm rejects the form while it is null, and
     * onSendButtonClick reads its coordinates.
     */
    private LatLng selectedLatLng = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_verification);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setupToolbar(toolbar, getString(R.string.new_verification));

        // Shows the up arrow, which onOptionsItemSelected turns into a back press.
        setBackButtonEnabled(true);

        // Iniciamos las dependencias
        if (apiClient == null) {
            // The client asks only for the location API and reports its connection to this
            // activity. It is connected in onStart and disconnected in onStop.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks(this);
            builder.addApi(LocationServices.API);
            apiClient = builder.build();
        }

        // Iniciamos el mapa
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady comes later and in no fixed order with onConnected. setupLocation reads a
        // location only when the map is set and apiClient.isConnected() holds, so it is tried from
        // both callbacks.
        mapFragment.getMapAsync(this);

        // Iniciamos el selector de ubicacion
        onLocationClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        // The toolbar's up arrow arrives as android.R.id.home and is handled like back; every
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before setupLocation runs, because that method skips all map steps while
        // googleMap is null.
        this.googleMap = googleMap;

        // Quitamos ciertas opciones que no necesitamos
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        setupLocation();

        // Para volver a llamar al 'place picker'
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override public void onMapClick(LatLng latLng) {
                onLocationClick();
            }
        });
    }

    /**
     * Takes the request branch only when neither fine nor coarse location is granted; with either
     * one granted it goes to the else branch. Example: coarse granted and fine denied skips the
     * request, enables the my-location layer and tries to read the last location.
     */
    private void setupLocation() {
        // Comprobamos permisos
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
                && android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // Pedimos permisos
            final List<String>  permissionsList = new ArrayList<>();
            int fineLoc = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.
                    ACCESS_FINE_LOCATION);
            int coarseLoc = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.
                        ACCESS_COARSE_LOCATION);
            if (fineLoc != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (coarseLoc != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!permissionsList.isEmpty()) {
                // Request code 101 sends the answer to onRequestPermissionsResult.
                android.support.v4.app.ActivityCompat.requestPermissions(this, permissionsList.toArray(
                        new String[permissionsList .size()]), 101);
            }
        } else {
            if (googleMap != null) {
                // Enable buttons
                if (!googleMap.isMyLocationEnabled()) {
                    googleMap.setMyLocationEnabled(true);
                }
            }

            // Obtenemos ultima locacion
            if (lastLocation == null && googleMap != null && apiClient.isConnected()) {
                // Reads the last location only while none is cached and both the map and the
                // connection are ready, which is why this method is called from every readiness
                // callback. A null result leaves the map uncentered and lets a later call try
                // again.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

                // Si tenemos ultima locacion centramos el mapa en ella
                if (lastLocation != null) {
                    LatLng pos = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                    // Jumps to the point first, then animates to zoom 14.6 around it.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(pos));
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 14.6f));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
            @NonNull int[] grantResults) {
        // Retries setupLocation only when both fine and coarse location are granted; granting just
        // one does not retry here.
        switch (requestCode) {
            case 101:
                // Comprobamos si ya tenemos permisos
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
                        && android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    setupLocation();
                }
                break;
        }
    }

    @OnClick void onLocationClick() {
        // Any Play services exception is caught and ignored, so when the picker cannot be built
        // nothing opens. Request code 102 is matched in onActivityResult.
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        try {
            startActivityForResult(builder.build(this), 102);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or null data leaves the form and selectedLatLng as they were.
        super.onActivityResult(requestCode, resultCode, data);
        // Cuando salga del seleccionado de locaciones
        if (requestCode == 102) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Place place = PlacePicker.getPlace(this, data);
                    // Set before geocoding, so when the lookup throws, the coordinates are still
                    // chosen and the form can pass the location check with fields typed by hand.
                    selectedLatLng = place.getLatLng();

                    // Obtenemos la direccion seleccionada
                    Geocoder gCoder = new Geocoder(this, Locale.getDefault());
                    // Asks for at most one address; an empty list leaves both the fields and the
                    // map unchanged.
                    List<Address> addresses = gCoder.getFromLocation(selectedLatLng.latitude,
                            selectedLatLng.longitude, 1);

                    if (addresses.size() > 0) {
                        Address address = addresses.get(0);
                        city.setText(address.getLocality());
                        postalCode.setText(address.getPostalCode());
                        number.setText(address.getSubThoroughfare());

                        // Opcional: el direccion incluye tipo de via?
                        String roadTypeTmp = AppUtils.findRoadType(this, address.getThoroughfare());
                        if (roadTypeTmp != null && !roadTypeTmp.isEmpty()) {
                            roadType.setText(roadTypeTmp.trim());
                            this.address.setText(address.getThoroughfare().replace(roadTypeTmp, "").
                                    trim());
                        } else {
                            // A place without a street name, such as a park, empties the field.
                            this.address.setText(address.getThoroughfare() == null ? "" : address.getThoroughfare().trim());
                        }

                        if (googleMap != null) {
                            // Clearing first removes the previous marker, so only the latest pick
                            // is shown.
                            googleMap.clear();
                            googleMap.addMarker(new MarkerOptions()
                                    .position(place.getLatLng()).icon(BitmapDescriptorFactory.
                                                defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(selectedLatLng));
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 14.6f));
                        }
                    }
                } catch (Exception e) {
                }

                // Ocultamos todos los errores de los inputs
                cityLayout.setErrorEnabled(false);
                // Runs after the try block, so these errors are cleared even when geocoding failed
                // and the fields kept their old values.
                addressLayout.setErrorEnabled(false);
                postalCodeLayout.setErrorEnabled(false);
                roadTypeLayout.setErrorEnabled(false);
                numberLayout.setErrorEnabled(false);
                locationButton.setError(null);
            }
        }
    }

    /**
     * Metodo para validar los campos del formulario
     * @return validacion del formulario
     */
    private boolean validateForm() {
        // Every check runs without returning early, so all failing fields show their errors at
        // once.
        boolean result = true;

        // Validamos el boton de ubicacion
        locationButton.setError(null);
        if (selectedLatLng == null) {
            // An empty error text marks the button with the error icon but no message.
            locationButton.setError("");
            result = false;
        }

        // Validamos la ciudad
        cityLayout.setErrorEnabled(false);
        if (city.getText().length() <= 0) {
            cityLayout.setError(getString(R.string.city_error));
            result = false;
        }

        // Validamos la direccion
        addressLayout.setErrorEnabled(false);
        if (address.getText().length() <= 0) {
            addressLayout.setError(getString(R.string.address_error));
            result = false;
        }

        // Validamos el telefono
        phoneLayout.setErrorEnabled(false);
        // Checks exact lengths: the phone must have 9 characters and the postal code 5. For
        // example, an 8-character phone or a 4-character postal code fails.
        if (phone.getText().length() != 9) {
            phoneLayout.setError(getString(R.string.phone_error));
            result = false;
        }

        // Validamos el codigo postal
        postalCodeLayout.setErrorEnabled(false);
        if (postalCode.getText().length() != 5) {
            postalCodeLayout.setError(getString(R.string.postal_code_error));
            result = false;
        }

        // Validamos el numero
        numberLayout.setErrorEnabled(false);
        if (number.getText().length() <= 0) {
            numberLayout.setError(getString(R.string.number_error));
            result = false;
        }

        // Validamos el tipo de via
        roadTypeLayout.setErrorEnabled(false);
        if (roadType.getText().length() <= 0) {
            roadTypeLayout.setError(getString(R.string.roadtype_error));
        }

        return result;
    }

    /**
     * Evento que sucede al pulsar el boton de enviar
     */
    @OnClick void onSendButtonClick() {
        if (validateForm()) {
            AppUtils.hideKeyboard(this, getCurrentFocus());
            final ProgressDialog progress = AppUtils.showProgress(this, getString(R.string.loading),
                    false);

            // Every value is copied into a final local before the call, so the callback builds the
            // Verification from exactly what was sent, even if the fields change while the request
            // runs.
            final String authToken = AppUtils.createAuthToken();
            final String latitude = String.valueOf(selectedLatLng.latitude);
            final String longitude = String.valueOf(selectedLatLng.longitude);
            final String roadTypeTxt = roadType.getText().toString();
            final String addressTxt= address.getText().toString();
            final String numberTxt = number.getText().toString();
            // An empty extra field is sent as null rather than as an empty string.
            final String extraViaTxt = extraVia.getText().toString().length() <= 0 ? null :
                    extraVia.getText().toString();
            final String cityTxt = city.getText().toString();
            final String postalCodeTxt = postalCode.getText().toString();
            final String phoneTxt = phone.getText().toString();

            Application.getInstance().getAruService().updateAddress(authToken, getString(R.string.ACTION_NEGATIVES_PUT),
                    latitude, longitude, roadTypeTxt, addressTxt, numberTxt, extraViaTxt, cityTxt,
                    postalCodeTxt, phoneTxt).enqueue(new Callback<Respuesta>() {
                @Override
                public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
                    // A 2xx reply can still carry an error text in its body; in that case the text
                    // is shown and the screen stays open.
                    if (response.isSuccessful()) {
                        Respuesta result = response.body();
                        // Obtenemos la verificacion
                        Negativos neg = result.getNegativos();

                        // Comprobamos si no hay error
                        String error = result.getError();
                        if (error == null) {
                            // The Verification combines the server's id from Negativos, the sent
                            // fields, the current time in milliseconds and STATE_DEFAULT.
                            Verification verification = new Verification(neg.getId(), roadTypeTxt,
                                    addressTxt, numberTxt, extraViaTxt, cityTxt, postalCodeTxt,
                                    phoneTxt, System.currentTimeMillis(), Verification.STATE_DEFAULT);

                            // La enviamos
                            Intent data = new Intent();
                            // The caller reads the Verification from the verification extra of the
                            // RESULT_OK intent.
                            data.putExtra("verification", verification);

                            // Y cerramos esta vista
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            showMessageDialog(getString(R.string.error_title),result.getError());
                        }
                    } else {
                        // The status range picks the code placed into the error_0043 text: 302
                        // gives A-0043-302, 404 gives A-0044-404, and 500 gives A-0045-500. Other
                        // statuses show nothing but are still logged.
                        if (response.code() >= 300 && response.code() <= 399) {
                            showMessageDialog(getString(R.string.error_title), String.format(
                                    getString(R.string.error_0043), "A-0043-" + response.code()));
                        } else if (response.code() >= 400 && response.code() <= 499) {
                            showMessageDialog(getString(R.string.error_title), String.format(
                                        getString(R.string.error_0043), "A-0044-" + response.code()));
                        } else if (response.code() >= 500 && response.code() <= 599) {
                            showMessageDialog(getString(R.string.error_title), String.format(
                                        getString(R.string.error_0043), "A-0045-" + response.code()));
                        }
                        Log.e(getClass().getName(), "ERROR - PutNegativos");
                    }

                    progress.dismiss();
                }

                @Override
                public void onFailure(Call<Respuesta> call, Throwable t) {
                    // The progress dialog closes first. Connectivity is then checked before the
                    // exception type, so an offline timeout reports A-0001, an online timeout
                    // reports A-0046 in the error_0005 text, and anything else reports A-0042.
                    progress.dismiss();
                    if (!AppUtils.isNetworkAvailable(NewVerificationActivity.this)) {
                        showMessageDialog(getString(R.string.error_title), String.format(
                                getString(R.string.error_0001), "A-0001"));
                    } else if (t instanceof SocketTimeoutException ||
                            t instanceof TimeoutException) {
                        showMessageDialog(getString(R.string.error_title), String.format(
                                getString(R.string.error_0005), "A-0046"));
                    } else {
                        showMessageDialog(getString(R.string.error_title), String.format(
                                getString(R.string.error_0042), "A-0042"));
                    }
                    Log.e(getClass().getName(), "ERROR - PutNegativos", t);
                }
            });
        }
    }

    // - - - - - - Actividad - - - - - -
    @Override
    protected void onStart() {
        // Connecting here leads to onConnected, which tries setupLocation again; the matching
        // disconnect in onStop keeps the client connected only while the activity is started.
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    // - - - - - - Connection Callback - - - - - -
    @Override
    public void onConnected(Bundle bundle) {
        // Connection is one of the readiness conditions setupLocation waits for, so it is retried
        // here.
        setupLocation();
    }

    /**
     * Suspension is ignored; the map and any cached location keep their last state.
     */
    @Override
    public void onConnectionSuspended(int i) {}
}
