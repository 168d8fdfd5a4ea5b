/*
 * Wraps an Android Dialog built from umpay_common_dialog. Every setter changes the views at once
 * and returns this, so the calls can be chained before or after show. The body area contentFrame
 * holds either messageView or one caller view at a time; contentView and gravity remember that
 * choice, so a later setGravity or setContentView applies the same gravity to whichever view is
 * current. The listener is read only when a button is clicked, so it can be set after show.
 */
package com.umpay.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;

/**
 * A dialog with a title, a message or a view of the caller's, and cancel/confirm buttons, set up
 * by chained calls. Confirm only tells the listener (the caller dismisses when it is done); cancel
 * closes the dialog and then tells the listener.
 */
public class CommonDialog {

    public interface CommonDialogListener {
        void onCancel();

        void onConfirm();
    }

    private final Dialog dialog;

    private final TextView titleView;

    private final TextView messageView;

    private final FrameLayout contentFrame;

    private final View cancelButton;

    private View contentView;

    /**
     * -1 means no gravity chosen yet; applyGravity then leaves the views untouched.
     */
    private int gravity = -1;

    private CommonDialogListener listener;

    public CommonDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; the dialog's own setContentView attaches it.
        View root = LayoutInflater.from(context).inflate(R.layout.umpay_common_dialog, null);
        titleView = (TextView) root.findViewById(R.id.umpay_dialog_title);
        messageView = (TextView) root.findViewById(R.id.umpay_dialog_message);
        contentFrame = (FrameLayout) root.findViewById(R.id.umpay_dialog_content);
        cancelButton = root.findViewById(R.id.umpay_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before onCancel runs, so a listener that opens another dialog does so
                // after this one is gone.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        root.findViewById(R.id.umpay_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss; a listener that wants the dialog closed calls dismiss
                // itself, and can leave it open when the input is rejected.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.setContentView(root);
    }

    /**
     * The body is the message text (undoes setContentView).
     */
    public CommonDialog setMessageMode() {
        contentView = null;
        // Clears any caller view first; the frame only ever holds one body.
        contentFrame.removeAllViews();
        contentFrame.addView(messageView);
        return this;
    }

    public CommonDialog setTitle(String title) {
        titleView.setText(title);
        // The title view becomes visible only once a title is set.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Only the confirm button shows.
     */
    public CommonDialog setSingleButton() {
        cancelButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Where the body sits in its area (Gravity constants).
     */
    public CommonDialog setGravity(int gravity) {
        this.gravity = gravity;
        applyGravity();
        return this;
    }

    /**
     * The body is the given view instead of the message.
     */
    public CommonDialog setContentView(View view) {
        contentView = view;
        contentFrame.removeAllViews();
        // A view still attached elsewhere is detached first, because addView refuses a view that
        // already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // New FrameLayout params are needed so that applyGravity can set their gravity field.
        contentFrame.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Reapplies a gravity chosen before the view was given.
        applyGravity();
        return this;
    }

    public CommonDialog setListener(CommonDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Only a showing dialog is dismissed, so the cancel button and callers can call this
        // repeatedly.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void applyGravity() {
        if (gravity == -1) {
            return;
        }
        // The text gravity of messageView is set even when a caller view is the body, so a switch
        // back to message mode keeps it.
        messageView.setGravity(gravity);
        View body = contentView != null ? contentView : messageView;
        ((FrameLayout.LayoutParams) body.getLayoutParams()).gravity = gravity;
        body.requestLayout();
    }
}
