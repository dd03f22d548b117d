/*
 * Wires a ProfileFragment to its inflated layout. The constructor looks up five required text
 * views by id and stores them in the fragment's fields. It also routes clicks on the catalog
 * button to onCatalogClick through a debouncing listener. unbind reverses all of this and works
 * once per binding, because a second call finds target null and throws.
 */
package com.lordalin.ci.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {

    protected T target;

    /**
     * Kept only so unbind can detach the click listener from the same view it was set on.
     */
    private View catalogButton;

    public ProfileFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'name'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.profile_phone, "field 'phone'", TextView.class);
        target.company = Utils.findRequiredViewAsType(source, R.id.profile_company, "field 'company'", TextView.class);
        target.province = Utils.findRequiredViewAsType(source, R.id.profile_province, "field 'province'", TextView.class);
        target.points = Utils.findRequiredViewAsType(source, R.id.profile_points, "field 'points'", TextView.class);
        // findRequiredView throws with this description if the layout has no view with this id.
        catalogButton = Utils.findRequiredView(source, R.id.catalog_button, "method 'onCatalogClick'");
        catalogButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCatalogClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.name = null;
        target.phone = null;
        target.company = null;
        target.province = null;
        target.points = null;

        // Removing the listener drops the anonymous class's reference to the fragment before the
        // view reference itself is released.
        catalogButton.setOnClickListener(null);
        catalogButton = null;

        this.target = null;
    }

}
