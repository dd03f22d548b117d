/*
 * Binds LoginActivity's two text fields and its login button from a view tree, and releases them
 * again. The constructor looks up each required id and writes the result into the activity's
 * package-visible fields, then routes taps on the login id to OnClickLogin through a listener that
 * filters rapid repeat taps. unbind detaches that listener and clears every reference; it works
 * once, and a second call throws IllegalStateException.
 */
package com.lordalin.ci.activities;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View loginButton;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", TextInputEditText.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.password, "field 'pass'", TextInputEditText.class);
    // The button is kept in a field so that unbind can remove its click listener later.
    loginButton = Utils.findRequiredView(source, R.id.login, "method 'OnClickLogin'");
    ((View) loginButton).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.user = null;
    target.pass = null;

    loginButton.setOnClickListener(null);
    loginButton = null;

    this.target = null;
  }
}
