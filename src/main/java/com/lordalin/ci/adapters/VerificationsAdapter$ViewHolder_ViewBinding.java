/*
 * Fills a verification row holder's phone, date, two address lines and state image from the row
 * view, and nulls all five in unbind. target serves as the bound flag, so a second unbind throws
 * IllegalStateException. No listeners are attached here because the holder registers its own click
 * listener.
 */
package com.lordalin.ci.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class VerificationsAdapter$ViewHolder_ViewBinding<T extends VerificationsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public VerificationsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.verification_phone, "field 'phone'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.verification_date, "field 'date'", TextView.class);
    target.address1 = Utils.findRequiredViewAsType(source, R.id.verification_address1, "field 'address1'", TextView.class);
    target.address2 = Utils.findRequiredViewAsType(source, R.id.verification_address2, "field 'address2'", TextView.class);
    // The image is looked up as an ImageView. A TextView or another type under that id fails this
    // lookup.
    target.image = Utils.findRequiredViewAsType(source, R.id.verification_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone = null;
    target.date = null;
    target.address1 = null;
    target.address2 = null;
    target.image = null;

    this.target = null;
  }
}
