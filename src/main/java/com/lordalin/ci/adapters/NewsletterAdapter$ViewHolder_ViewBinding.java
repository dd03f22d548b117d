/*
 * Fills a newsletter row holder's image, title, date and description fields from the row view, and
 * nulls them in unbind. target doubles as the bound flag: it is null after unbind, and a second
 * unbind throws IllegalStateException instead of passing silently.
 */
package com.lordalin.ci.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class NewsletterAdapter$ViewHolder_ViewBinding<T extends NewsletterAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public NewsletterAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, and the quoted field name goes into the
    // error.
    target.image = Utils.findRequiredViewAsType(source, R.id.newsletter_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.newsletter_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.newsletter_date, "field 'date'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.newsletter_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.title = null;
    target.date = null;
    target.description = null;

    this.target = null;
  }
}
