/*
 * A dialog fragment set up through its Builder, which writes directly into one fragment's fields.
 * onCreateDialog turns those fields into an AlertDialog, adding the positive and negative buttons
 * only when their text was set. Each tap hands the dialog id to the callback, so one listener can
 * serve several dialogs.
 */
package com.quadavel.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * An alert whose button taps reach the callback together with the dialog id.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * For every method, id is the dialogId set on the builder, not the which value that Android
     * passes for the button.
     */
    public interface OnAlertDialogClickListener {
        void onPositiveClick(DialogInterface dialog, int id);

        void onNegativeClick(DialogInterface dialog, int id);

        void onNeutralClick(DialogInterface dialog, int id);
    }

    private int dialogId;
    private String title, message, positiveButtonText, negativeButtonText;
    private OnAlertDialogClickListener callback;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null title or message leaves that part out of the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message);
        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback is not null-checked, so it must be set whenever a button text
                    // is set.
                    callback.onPositiveClick(dialog, dialogId);
                }
            });
        }
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNegativeClick(dialog, dialogId);
                }
            });
        }
        return builder.create();
    }

    public static class Builder {
        /**
         * Created once per Builder. setCancelable acts on the fragment because the DialogFragment,
         * not the builder, controls whether its dialog can be cancelled.
         */
        private final AlertDialogFragment fragment = new AlertDialogFragment();

        public Builder setDialogId(int dialogId) {
            fragment.dialogId = dialogId;
            return this;
        }

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            fragment.message = message;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            fragment.positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            fragment.negativeButtonText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.setCancelable(cancelable);
            return this;
        }

        public Builder setCallback(OnAlertDialogClickListener callback) {
            fragment.callback = callback;
            return this;
        }

        public AlertDialogFragment build() {
            return fragment;
        }
    }
}
