/*
 * Fills OfferActivity's five view fields from a root view and sends clicks on the offer_exchange
 * view to onClickExchange; unbind undoes both. Lookups throw when an id is missing or the view's
 * type does not match. unbind may run only once, since it nulls target and a repeat call throws.
 */
package com.lordalin.ci.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class OfferActivity_ViewBinding<T extends OfferActivity> implements Unbinder {
    protected T target;

    /**
     * Kept here because the exchange view has no activity field, yet unbind must still remove its
     * listener.
     */
    private View exchangeButtonView;

    public OfferActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.offer_image, "field 'image'", ImageView.class);
        target.points = Utils.findRequiredViewAsType(source, R.id.offer_points, "field 'points'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.offer_title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.offer_description, "field 'description'", TextView.class);

        exchangeButtonView = Utils.findRequiredView(source, R.id.offer_exchange, "method 'onClickExchange'");
        // Debounced so that rapid repeat taps do not call onClickExchange again before the
        // previous click has been released.
        exchangeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickExchange();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.image = null;
        target.points = null;
        target.title = null;
        target.description = null;

        exchangeButtonView.setOnClickListener(null);
        exchangeButtonView = null;

        this.target = null;
    }
}
