/*
 * Connects NewVerificationActivity's fields to views inside a given root view and sends clicks on
 * two buttons to the activity's handler methods; unbind undoes both. The constructor looks up each
 * view by resource id, assigns it to the matching activity field and installs the click listeners.
 * unbind may run only once after construction, because it sets target to null and a second call
 * throws. Both button views are also kept in this class, even though the send button has no
 * activity field, so that unbind can detach their listeners.
 */
package com.lordalin.ci.activities;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

/**
 * Generic over T so that subclasses of the activity reuse the same bindings. target stays set
 * until unbind nulls it, and that null is how a repeated unbind is detected.
 */
public class NewVerificationActivity_ViewBinding<T extends NewVerificationActivity> implements Unbinder {
    protected T target;

    private View sendButtonView;
    private View locationButtonView;

    /**
     * target is final because the anonymous click listeners capture it. Each lookup throws if the
     * id is missing from source or the view has the wrong type, and the description string names
     * the field in that error. The layout must therefore contain all sixteen bound views plus the
     * send button.
     */
    public NewVerificationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.verify_address, "field 'address'", TextInputEditText.class);
        target.city = Utils.findRequiredViewAsType(source, R.id.verify_city, "field 'city'", TextInputEditText.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.verify_phone, "field 'phone'", TextInputEditText.class);
        target.postalCode = Utils.findRequiredViewAsType(source, R.id.verify_postalcode, "field 'postalCode'", TextInputEditText.class);
        target.extraVia = Utils.findRequiredViewAsType(source, R.id.verify_extravia, "field 'extraVia'", TextInputEditText.class);
        target.roadType = Utils.findRequiredViewAsType(source, R.id.verify_road_type, "field 'roadType'", TextInputEditText.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.verify_number, "field 'number'", TextInputEditText.class);

        // The location button is found once as a plain View and then cast, because that one view
        // both fills the locationButton field and carries the onLocationClick listener.
        locationButtonView = Utils.findRequiredView(source, R.id.location_button, "field 'locationButton' and method 'onLocationClick'");
        target.locationButton = Utils.castView(locationButtonView, R.id.location_button, "field 'locationButton'", Button.class);
        // The debouncing listener filters out rapid repeat clicks before doClick forwards the
        // click to the activity.
        locationButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLocationClick();
            }
        });

        target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.verify_phone_layout, "field 'phoneLayout'", TextInputLayout.class);
        target.addressLayout = Utils.findRequiredViewAsType(source, R.id.verify_address_layout, "field 'addressLayout'", TextInputLayout.class);
        target.cityLayout = Utils.findRequiredViewAsType(source, R.id.verify_city_layout, "field 'cityLayout'", TextInputLayout.class);
        target.postalCodeLayout = Utils.findRequiredViewAsType(source, R.id.verify_postalcode_layout, "field 'postalCodeLayout'", TextInputLayout.class);
        target.numberLayout = Utils.findRequiredViewAsType(source, R.id.verify_number_layout, "field 'numberLayout'", TextInputLayout.class);
        target.extraViaLayout = Utils.findRequiredViewAsType(source, R.id.verify_extravia_layout, "field 'extraViaLayout'", TextInputLayout.class);
        target.roadTypeLayout = Utils.findRequiredViewAsType(source, R.id.verify_roadtype_layout, "field 'roadTypeLayout'", TextInputLayout.class);

        // The send button has no field on the activity. Only its click is bound, so the view
        // reference lives only in sendButtonView.
        sendButtonView = Utils.findRequiredView(source, R.id.send_button, "method 'onSendButtonClick'");
        sendButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guards against a second unbind: target is cleared as the last step, so calling
        // unbind again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.address = null;
        target.city = null;
        target.phone = null;
        target.postalCode = null;
        target.extraVia = null;
        target.roadType = null;
        target.number = null;
        target.locationButton = null;
        target.phoneLayout = null;
        target.addressLayout = null;
        target.cityLayout = null;
        target.postalCodeLayout = null;
        target.numberLayout = null;
        target.extraViaLayout = null;
        target.roadTypeLayout = null;

        // Detaching the listeners drops the listener objects that capture target, so the views no
        // longer refer to the activity.
        locationButtonView.setOnClickListener(null);
        locationButtonView = null;
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;

        this.target = null;
    }
}
