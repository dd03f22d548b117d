/*
 * Fills a report row holder's id, alias, call date, action date and state fields from the row
 * view, and nulls them in unbind. After the first unbind, target is null and any further unbind
 * throws IllegalStateException. The quoted field names only appear in the error raised when a
 * lookup fails.
 */
package com.lordalin.ci.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class ReportAdapter$ViewHolder_ViewBinding<T extends ReportAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ReportAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails at once if report_id is missing or is not a TextView.
    target.id = Utils.findRequiredViewAsType(source, R.id.report_id, "field 'id'", TextView.class);
    target.alias = Utils.findRequiredViewAsType(source, R.id.report_alias, "field 'alias'", TextView.class);
    target.dateCall = Utils.findRequiredViewAsType(source, R.id.report_date_call, "field 'dateCall'", TextView.class);
    target.dateAct = Utils.findRequiredViewAsType(source, R.id.report_date_act, "field 'dateAct'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.report_state, "field 'state'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.id = null;
    target.alias = null;
    target.dateCall = null;
    target.dateAct = null;
    target.state = null;

    this.target = null;
  }
}
