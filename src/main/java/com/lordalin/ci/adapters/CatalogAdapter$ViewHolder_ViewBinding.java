/*
 * Fills a catalog row holder's image, points and title fields from the row view, and clears them
 * again in unbind. After one unbind, target is null and any further unbind throws
 * IllegalStateException. No listeners are attached here because the holder sets its own click
 * listener.
 */
package com.lordalin.ci.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class CatalogAdapter$ViewHolder_ViewBinding<T extends CatalogAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CatalogAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks the id or holds a different view type.
    target.image = Utils.findRequiredViewAsType(source, R.id.offer_image, "field 'image'", ImageView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.offer_points, "field 'points'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.offer_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.points = null;
    target.title = null;

    this.target = null;
  }
}
