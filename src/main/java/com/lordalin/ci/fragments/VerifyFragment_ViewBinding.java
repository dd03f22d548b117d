/*
 * Connects VerifyFragment's two view fields to the views of its inflated layout, looking each one
 * up by id and type in the constructor. unbind sets both fields and the stored target back to
 * null, and a second unbind throws IllegalStateException because the target is already cleared.
 */
package com.lordalin.ci.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class VerifyFragment_ViewBinding<T extends VerifyFragment> implements Unbinder {

    protected T target;

    public VerifyFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_verify, "field 'recyclerView'", RecyclerView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.recyclerView = null;
        target.empty = null;

        this.target = null;
    }

}
