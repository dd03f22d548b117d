/*
 * Assigns ReportListActivity's toolbar, recycler view and three header text views from a root
 * view, and nulls them in unbind. Each lookup throws if its id is missing from source or the view
 * is of another type. unbind throws on a second call because its last step clears target.
 */
package com.lordalin.ci.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class ReportListActivity_ViewBinding<T extends ReportListActivity> implements Unbinder {
    protected T target;

    public ReportListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_report, "field 'recyclerView'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'title'", TextView.class);
        target.from = Utils.findRequiredViewAsType(source, R.id.report_from, "field 'from'", TextView.class);
        target.until = Utils.findRequiredViewAsType(source, R.id.report_until, "field 'until'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means the bindings are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.recyclerView = null;
        target.title = null;
        target.from = null;
        target.until = null;

        this.target = null;
    }
}
