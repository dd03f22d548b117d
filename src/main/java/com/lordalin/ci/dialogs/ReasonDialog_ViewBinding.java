/*
 * Connects a ReasonDialog to its inflated layout. The constructor looks up the reason field and
 * the accept and cancel buttons by id, and sends their clicks to onClickAccept and onClickCancel.
 * unbind undoes this by clearing the field and both listeners, and it may run only once.
 */
package com.lordalin.ci.dialogs;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class ReasonDialog_ViewBinding<T extends ReasonDialog> implements Unbinder {
    protected T target;

    private View acceptView;

    private View cancelView;

    public ReasonDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required lookup throws when the id is absent from the layout, so the dialog layout
        // must contain all three views.
        target.reason = Utils.findRequiredViewAsType(source, R.id.reason_text, "field 'reason'", TextInputEditText.class);
        view = Utils.findRequiredView(source, R.id.reason_accept, "method 'onClickAccept'");
        acceptView = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before the previous click
        // has been handled, so a quick double tap runs onClickAccept once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAccept();
            }
        });
        view = Utils.findRequiredView(source, R.id.reason_cancel, "method 'onClickCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.reason = null;

        acceptView.setOnClickListener(null);
        acceptView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
