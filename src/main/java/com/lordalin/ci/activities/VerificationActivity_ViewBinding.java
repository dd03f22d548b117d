/*
 * Connects a VerificationActivity to its layout. The constructor finds each required view in
 * source, stores it in the activity's fields, and attaches debounced click listeners that call
 * onDiscardClick and onConfirmClick. unbind reverses these steps: it nulls the view fields,
 * removes both listeners and drops target, so a second unbind throws IllegalStateException.
 * discardView and confirmView are kept only so that unbind can reach the views that carry
 * listeners.
 */
package com.lordalin.ci.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class VerificationActivity_ViewBinding<T extends VerificationActivity> implements Unbinder {
  protected T target;

  private View discardView;

  private View confirmView;

  public VerificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted field name is used in the error raised when the id is missing or the view has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.central = Utils.findRequiredViewAsType(source, R.id.verification_central, "field 'central'", TextView.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.verification_box, "field 'box'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.verification_address, "field 'address'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.verification_distance, "field 'distance'", TextView.class);
    target.possibility = Utils.findRequiredViewAsType(source, R.id.verification_possibility, "field 'possibility'", TextView.class);
    target.layoutButtons = Utils.findRequiredViewAsType(source, R.id.layout_buttons, "field 'layoutButtons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.verification_discard, "method 'onDiscardClick'");
    discardView = view;
    // The debouncing listener drops a click that arrives before the previous click was handled, so
    // a quick double tap calls onDiscardClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDiscardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.verification_confirm, "method 'onConfirmClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.central = null;
    target.box = null;
    target.address = null;
    target.distance = null;
    target.possibility = null;
    target.layoutButtons = null;

    // The anonymous listeners hold target. Removing them stops the views from keeping the activity
    // reachable after unbind.
    discardView.setOnClickListener(null);
    discardView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
