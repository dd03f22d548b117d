/*
 * Tests NewVerificationActivity within the app. DeviceGeocoder makes every Geocoder return one
 * shared answer. pickPlace loads that answer and then returns a picker result, which the form
 * turns into its fields and map marker. map waits for the form's GoogleMap. The tests cover a send
 * that adds a row to the verify tab, form validation with an error from ARU, and the location
 * permission flow.
 */
package com.lordalin.ci.activities;

import static com.lordalin.ci.fragments.VerifyFragmentTest.dialogMessage;
import static com.lordalin.ci.fragments.VerifyFragmentTest.startUp;
import static com.lordalin.ci.fragments.VerifyFragmentTest.verifyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Verification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Installs DeviceGeocoder for every test in this class.
 */
@Config(shadows = NewVerificationActivityTest.DeviceGeocoder.class)
public class NewVerificationActivityTest extends AppTestCase {

    /**
     * Android's geocoder as the device answers: Robolectric's own keeps its answer on each
     * Geocoder, and the activity makes a new one for every pick.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * One static answer shared by every Geocoder, so the activity's new instance for each pick
         * still sees what pickPlace put there.
         */
        static final List<Address> ANSWER = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // A copy of the first min(max, size) addresses, whatever the coordinates. For example,
            // max 5 with one address gives that one address, and an empty ANSWER gives an empty
            // list.
            return new ArrayList<>(ANSWER.subList(0, Math.min(max, ANSWER.size())));
        }
    }

    @Test
    public void aPickedPlaceFillsTheFormAndTheSentVerificationHeadsTheList() throws Exception {
        MainActivity main = startUp();
        View list = verifyTab(main).getView();
        // The empty view shows while no verification is stored.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_add);
        // The start request is kept so its result can later be delivered to main.
        Intent request = shadowOf(main).getNextStartedActivity();
        // Granted before the form is built, so it does not stop to ask for location.
        grantLocation();
        NewVerificationActivity form = Robolectric.buildActivity(NewVerificationActivity.class, request).setup().get();
        // Setting up the form started the picker, and its request is answered here.
        pickPlace(form, shadowOf(form).getNextStartedActivityForResult(), "Calle Mayor", "4", "Madrid", "28013");

        // "Calle Mayor" is split into the road type "Calle" and the address "Mayor". The later
        // "Gran Vía" stays whole and leaves the road type empty.
        assertEquals("Calle", text(form, R.id.verify_road_type));
        assertEquals("Mayor", text(form, R.id.verify_address));
        assertEquals("4", text(form, R.id.verify_number));
        assertEquals("Madrid", text(form, R.id.verify_city));
        assertEquals("28013", text(form, R.id.verify_postalcode));
        GoogleMap map = map(form);
        assertEquals(1, map.getMarkers().size());
        // The camera is on the picked latitude 40.4169.
        assertEquals(40.4169, map.getCameraTarget().latitude, 1e-9);

        ((TextView) form.findViewById(R.id.verify_phone)).setText("612345678");
        form.findViewById(R.id.send_button).performClick();
        // The send finishes the form once it is accepted.
        assertTrue(waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Verification sent = (Verification) shadowOf(form).getResultIntent().getSerializableExtra("verification");
        // The returned verification has state 1.
        assertEquals(1, sent.getState());

        // Delivers the form's result to main, as Android would.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The new verification heads the stored list.
        assertEquals(sent.getId(), Application.getInstance().getPreferences().getVerifications().get(0).getId());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_verify);
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        // The row joins road type and address, then adds the number: "Calle Mayor, 4".
        assertEquals("Calle Mayor, 4", ((TextView) rows.getChildAt(0).findViewById(R.id.verification_address1)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void everyFormErrorShowsAtOnceAndAnAruErrorKeepsTheScreen() throws Exception {
        startUp();
        grantLocation();
        NewVerificationActivity form = Robolectric.buildActivity(NewVerificationActivity.class).setup().get();
        // Takes the picker start that the form made on setup, so later picker starts are the next
        // ones.
        shadowOf(form).getNextStartedActivityForResult();
        // The dialog on screen now. It is compared later to show that no new dialog opened.
        Dialog welcome = ShadowDialog.getLatestDialog();

        // With nothing filled in, every error appears at once: the location button and all six
        // input layouts.
        form.findViewById(R.id.send_button).performClick();
        idle();
        assertNotNull(((Button) form.findViewById(R.id.location_button)).getError());
        for (int layout : new int[]{R.id.verify_city_layout, R.id.verify_address_layout, R.id.verify_number_layout,
                R.id.verify_phone_layout, R.id.verify_postalcode_layout, R.id.verify_roadtype_layout}) {
            assertNotNull(((TextInputLayout) form.findViewById(layout)).getError());
        }

        // A park has no street: the address stays empty and the map marks the place.
        form.findViewById(R.id.location_button).performClick();
        // A place with no street or number leaves the address empty but still gets a marker.
        pickPlace(form, shadowOf(form).getNextStartedActivityForResult(), null, null, "Madrid", "28014");
        assertEquals("", text(form, R.id.verify_address));
        assertEquals(1, map(form).getMarkers().size());

        // A street without a road type, a short postal code and a short phone.
        form.findViewById(R.id.location_button).performClick();
        pickPlace(form, shadowOf(form).getNextStartedActivityForResult(), "Gran Vía", "12", "Madrid", "2801");
        assertEquals("Gran Vía", text(form, R.id.verify_address));
        // Picking any place clears the location error.
        assertNull(((Button) form.findViewById(R.id.location_button)).getError());
        ((TextView) form.findViewById(R.id.verify_phone)).setText("61234567");
        form.findViewById(R.id.send_button).performClick();
        idle();
        // The city is accepted, while the 8-digit phone and the 4-digit postal code "2801" are
        // flagged.
        assertNull(((TextInputLayout) form.findViewById(R.id.verify_city_layout)).getError());
        assertNotNull(((TextInputLayout) form.findViewById(R.id.verify_phone_layout)).getError());
        assertNotNull(((TextInputLayout) form.findViewById(R.id.verify_postalcode_layout)).getError());
        // The latest dialog is still the first one, so nothing was sent.
        assertEquals(welcome, ShadowDialog.getLatestDialog());

        // Only the road type is missing: the request goes, and ARU's error is shown.
        ((TextView) form.findViewById(R.id.verify_phone)).setText("612345678");
        ((TextView) form.findViewById(R.id.verify_postalcode)).setText("28013");
        // The servers do not know tec099, so ARU answers with its error.
        Application.getInstance().getPreferences().setUser("tec099");
        form.findViewById(R.id.send_button).performClick();
        // A missing road type is flagged yet does not stop the request.
        assertNotNull(((TextInputLayout) form.findViewById(R.id.verify_roadtype_layout)).getError());
        assertTrue(waitFor(() -> "Token no válido o técnico desconocido".equals(dialogMessage())));
        // The form stays open after ARU's error.
        assertFalse(form.isFinishing());
    }

    @Test
    public void locationIsAskedForThenTheLastKnownOneCentresTheMap() throws Exception {
        // No permission is granted here, so the form asks for location with request code 101.
        NewVerificationActivity form = Robolectric.buildActivity(NewVerificationActivity.class).setup().get();
        shadowOf(form).getNextStartedActivityForResult();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        GoogleMap map = map(form);
        // The camera has no target before a location is known.
        assertNull(map.getCameraTarget());

        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(40.4153);
        last.setLongitude(-3.6788);
        last.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled and its last known location is set, to be read after the grant.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        grantLocation();
        // 0 is PackageManager.PERMISSION_GRANTED, given for both permissions asked.
        form.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{0, 0});
        // The camera is centred on the last known latitude 40.4153, and my-location is turned on.
        assertEquals(40.4153, map.getCameraTarget().latitude, 1e-9);
        assertTrue(map.isMyLocationEnabled());

        // A tap on the map opens the picker again.
        form.getSupportFragmentManager().findFragmentById(R.id.map).getView().performClick();
        // The picker is requested with code 102.
        assertEquals(102, shadowOf(form).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Grants both the fine and the coarse location permissions at the application level.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The picker's answer for a place in Madrid, and the geocoder's for that place. */
    private static void pickPlace(NewVerificationActivity form, ShadowActivity.IntentForResult picker, String street,
            String number, String city, String postalCode) {
        // Checks that this start is the picker, with request code 102.
        assertEquals(102, picker.requestCode);
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setLocality(city);
        address.setPostalCode(postalCode);
        // Cleared first, so only this place's address answers.
        DeviceGeocoder.ANSWER.clear();
        DeviceGeocoder.ANSWER.add(address);
        // The picker's result only carries coordinates in Madrid. The street, number, city and
        // postal code come from the geocoder.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 40.4169).putExtra("longitude", -3.7035));
        // Runs what the result posted, such as filling the form.
        idle();
    }

    /**
     * getMapAsync returns the map through a callback. The array lets the lambda set it, and
     * waitFor keeps the looper running until it does.
     */
    private static GoogleMap map(NewVerificationActivity form) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) form.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }
}
