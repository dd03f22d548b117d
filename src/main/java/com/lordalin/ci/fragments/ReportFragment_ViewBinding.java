/*
 * Binds a ReportFragment to its layout. It finds the segmented control, the four date views and
 * the two radio buttons by id and stores them in the fragment's fields. It attaches debouncing
 * click listeners that call the matching onClick methods. Each date view is both a field and a
 * click target, so it is looked up once, cast, and also kept here for unbinding. unbind nulls
 * every field and listener and throws if it runs a second time.
 */
package com.lordalin.ci.fragments;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalin.ci.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {

    protected T target;

    /**
     * Each *Click field and reportButton holds a view whose listener unbind must remove.
     */
    private View dateStartClick;

    private View selectStartClick;

    private View dateEndClick;

    private View selectEndClick;

    private View reportButton;

    public ReportFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.switch_dates, "field 'segmentedGroup'", SegmentedGroup.class);
        // findRequiredView throws with this description if the id is missing from the layout;
        // castView then checks that the same view is a TextView.
        View view = Utils.findRequiredView(source, R.id.date_start, "field 'dateStart' and method 'onClickDateStart'");
        target.dateStart = Utils.castView(view, R.id.date_start, "field 'dateStart'", TextView.class);
        dateStartClick = view;
        // The debouncing listener ignores further clicks until its re-enable step has run on the
        // main thread, which keeps a double tap from calling the handler twice.
        dateStartClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickDateStart();
            }
        });
        // The same steps of lookup, cast, storing and listener repeat for the start prompt and
        // both end views.
        view = Utils.findRequiredView(source, R.id.select_start, "field 'selectStart' and method 'onClickSelectStart'");
        target.selectStart = Utils.castView(view, R.id.select_start, "field 'selectStart'", TextView.class);
        selectStartClick = view;
        selectStartClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSelectStart();
            }
        });
        view = Utils.findRequiredView(source, R.id.date_end, "field 'dateEnd' and method 'onClickDateEnd'");
        target.dateEnd = Utils.castView(view, R.id.date_end, "field 'dateEnd'", TextView.class);
        dateEndClick = view;
        dateEndClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickDateEnd();
            }
        });
        view = Utils.findRequiredView(source, R.id.select_end, "field 'selectEnd' and method 'onClickSelectEnd'");
        target.selectEnd = Utils.castView(view, R.id.select_end, "field 'selectEnd'", TextView.class);
        selectEndClick = view;
        selectEndClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSelectEnd();
            }
        });
        target.rbCall = Utils.findRequiredViewAsType(source, R.id.rb_call, "field 'rbCall'", RadioButton.class);
        target.rbAct = Utils.findRequiredViewAsType(source, R.id.rb_act, "field 'rbAct'", RadioButton.class);
        // The report button is not a fragment field; it is found only so onClickReport can be
        // attached.
        reportButton = Utils.findRequiredView(source, R.id.report_btn, "method 'onClickReport'");
        reportButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickReport();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.segmentedGroup = null;
        target.dateStart = null;
        target.selectStart = null;
        target.dateEnd = null;
        target.selectEnd = null;
        target.rbCall = null;
        target.rbAct = null;

        // Listeners are detached before the references are dropped, so the views no longer point
        // back at the fragment.
        dateStartClick.setOnClickListener(null);
        dateStartClick = null;
        selectStartClick.setOnClickListener(null);
        selectStartClick = null;
        dateEndClick.setOnClickListener(null);
        dateEndClick = null;
        selectEndClick.setOnClickListener(null);
        selectEndClick = null;
        reportButton.setOnClickListener(null);
        reportButton = null;

        // Clearing target last makes any later unbind fail the null check at its start.
        this.target = null;
    }

}
