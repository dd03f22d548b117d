/*
 * Connects a SetupDialog to its inflated layout. The constructor assigns the phone field, both
 * spinners and the phone layout by id, and sends clicks on the save button to onClickSave. unbind
 * clears these fields and the save listener, and it may be called only once.
 */
package com.lordalin.ci.dialogs;

import android.support.design.widget.TextInputLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class SetupDialog_ViewBinding<T extends SetupDialog> implements Unbinder {
    protected T target;

    private View saveView;

    public SetupDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if its id is missing from the layout, so the setup layout
        // must define all five views.
        target.phone = Utils.findRequiredViewAsType(source, R.id.dialog_setup_phone, "field 'phone'", TextInputEditText.class);
        target.companies = Utils.findRequiredViewAsType(source, R.id.dialog_setup_companies, "field 'companies'", AppCompatSpinner.class);
        target.provinces = Utils.findRequiredViewAsType(source, R.id.dialog_setup_provinces, "field 'provinces'", AppCompatSpinner.class);
        target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.dialog_setup_phone_layout, "field 'phoneLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.dialog_setup_save, "method 'onClickSave'");
        saveView = view;
        // The debouncing listener ignores a repeated click until the previous one has been
        // handled, which keeps a double tap from running onClickSave twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.phone = null;
        target.companies = null;
        target.provinces = null;
        target.phoneLayout = null;

        saveView.setOnClickListener(null);
        saveView = null;

        this.target = null;
    }
}
