/*
 * Connects a NewsletterFragment to its inflated layout by assigning the list, the swipe refresh
 * container and the empty-message text by id. unbind sets them back to null and may run only once.
 */
package com.lordalin.ci.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class NewsletterFragment_ViewBinding<T extends NewsletterFragment> implements Unbinder {
    protected T target;

    public NewsletterFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws if its id is missing from the fragment layout.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_newsletter, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_newsletter, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.empty = null;

        this.target = null;
    }
}
