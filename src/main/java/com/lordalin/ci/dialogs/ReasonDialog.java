/*
 * Shows an alert dialog whose custom layout holds one text field, and passes the entered text to a
 * ReasonListener when the accept button is pressed with a non-empty value. The constructor
 * inflates and binds the layout, so the bound field and the click handlers are ready before the
 * dialog is shown. Cancel closes the dialog through the back-press path and does not call the
 * listener.
 */
package com.lordalin.ci.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordalin.ci.R;

/**
 * Custom alert dialog to enter a reason.
 */
public class ReasonDialog extends AlertDialog {

    @BindView(R.id.reason_text) TextInputEditText reason;

    private Context context;

    private ReasonListener listener;

    public ReasonDialog(@NonNull Context context, @NonNull ReasonListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        initView();
    }

    private void initView() {

        View view = getLayoutInflater().inflate(R.layout.dialog_reason, null);
        ButterKnife.bind(this, view);

        // Set the dialog's custom view
        setView(view);
    }

    /**
     * When validation fails the dialog stays open, so the inline error remains visible until the
     * text is fixed.
     */
    @OnClick void onClickAccept() {
        if (isReasonValid()) {
            listener.onReasonEntered(reason.getText().toString());
            dismiss();
        }
    }

    @OnClick void onClickCancel() {
        onBackPressed();
    }

    /**
     * The earlier error is cleared first, so a second accept after typing text removes the
     * message; an empty field sets the error and returns false.
     */
    private boolean isReasonValid() {
        boolean b = true;

        reason.setError(null);

        if (reason.getText().length() <= 0) {
            reason.setError(context.getString(R.string.reason_error));
            b = false;
        }

        return b;
    }

    public interface ReasonListener {
        void onReasonEntered(@NonNull String reason);
    }
}
