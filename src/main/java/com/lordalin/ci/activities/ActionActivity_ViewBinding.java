/*
 * Binds and unbinds the views of ActionActivity. The constructor looks up the view for each
 * annotated field by id in the source view and writes it into the target. unbind clears those same
 * fields and drops the target. The constructor must run before the activity touches its views, and
 * unbind works once per binding.
 */
package com.lordalin.ci.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class ActionActivity_ViewBinding<T extends ActionActivity> implements Unbinder {
  protected T target;

  public ActionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not of the given class;
    // the quoted field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_products, "field 'recyclerView'", RecyclerView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.action_id, "field 'id'", TextView.class);
    target.province = Utils.findRequiredViewAsType(source, R.id.action_province, "field 'province'", TextView.class);
    target.alias = Utils.findRequiredViewAsType(source, R.id.action_alias, "field 'alias'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.action_state, "field 'state'", TextView.class);
    target.dateCall = Utils.findRequiredViewAsType(source, R.id.action_date_call, "field 'dateCall'", TextView.class);
    target.dateAct = Utils.findRequiredViewAsType(source, R.id.action_date_act, "field 'dateAct'", TextView.class);
    target.dateSale = Utils.findRequiredViewAsType(source, R.id.action_date_sale, "field 'dateSale'", TextView.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.action_reason, "field 'reason'", TextView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.layoutReason = Utils.findRequiredViewAsType(source, R.id.layout_reason, "field 'layoutReason'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerView = null;
    target.id = null;
    target.province = null;
    target.alias = null;
    target.state = null;
    target.dateCall = null;
    target.dateAct = null;
    target.dateSale = null;
    target.reason = null;
    target.empty = null;
    target.layoutReason = null;

    // Dropping the reference means this binding no longer holds the activity after unbinding.
    this.target = null;
  }
}
