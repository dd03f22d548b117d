/*
 * Fills a product row holder's title, channel and payment fields from the row view, and nulls them
 * in unbind. After unbind, target is null, so calling unbind again throws IllegalStateException.
 * No click listeners are involved.
 */
package com.lordalin.ci.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class ProductsAdapter$ViewHolder_ViewBinding<T extends ProductsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ProductsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails if the id is missing or the view is not a TextView, and the error
    // names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'title'", TextView.class);
    target.channel = Utils.findRequiredViewAsType(source, R.id.product_channel, "field 'channel'", TextView.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.product_payment, "field 'payment'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.channel = null;
    target.payment = null;

    this.target = null;
  }
}
