/*
 * Binds a SearchFragment to its layout: the text field goes into the fragment's search field, and
 * clicks on the search button reach onClickSearchBtn through a debouncing listener. unbind clears
 * both and throws if the binding was already cleared.
 */
package com.lordalin.ci.fragments;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {

    protected T target;

    /**
     * Kept only so unbind can remove the listener from this button.
     */
    private View searchButton;

    public SearchFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.search = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'search'", TextInputEditText.class);
        searchButton = Utils.findRequiredView(source, R.id.search_btn, "method 'onClickSearchBtn'");
        searchButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSearchBtn();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.search = null;

        // Detaching the listener drops its reference to the fragment before the button reference
        // is released.
        searchButton.setOnClickListener(null);
        searchButton = null;

        this.target = null;
    }

}
