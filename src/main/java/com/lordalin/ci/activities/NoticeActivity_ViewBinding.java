/*
 * Assigns NoticeActivity's four view fields from a root view and clears them again in unbind. Each
 * lookup throws if its id is missing or the view is of another type. A second unbind throws
 * because target is already null.
 */
package com.lordalin.ci.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class NoticeActivity_ViewBinding<T extends NoticeActivity> implements Unbinder {
    protected T target;

    public NoticeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'title'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.notice_date, "field 'date'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice is an error, detected through the nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.title = null;
        target.date = null;
        target.webView = null;

        this.target = null;
    }
}
