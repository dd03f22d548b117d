/*
 * Binds InitActivity's root layout, which anchors its snackbars, by id and clears it on unbind.
 * findRequiredViewAsType throws if the view is missing or not a LinearLayout, and a second unbind
 * throws IllegalStateException.
 */
package com.lordalin.ci.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class InitActivity_ViewBinding<T extends InitActivity> implements Unbinder {
  protected T target;

  public InitActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linearLayout = null;

    this.target = null;
  }
}
