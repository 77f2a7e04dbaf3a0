/*
 * Plain SDK alert dialogs (android.app.AlertDialog) built with Alert.Builder: title, message or a
 * custom view, and up to three buttons (positive / negative / close). Every button dismisses the
 * dialog after its listener runs.
 */
package com.galnotra.sdk.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class Alert {

    public static class Builder {

        private final AlertDialog.Builder mBuilder;
        private final Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
            mBuilder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(int titleId) {
            mBuilder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            mBuilder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            mBuilder.setView(view);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * An OK button that only closes the dialog.
         */
        public Builder setConfirmButton() {
            mBuilder.setPositiveButton(android.R.string.ok, null);
            return this;
        }

        /**
         * A button that only closes the dialog.
         */
        public Builder setNegativeButton(int textId) {
            mBuilder.setNegativeButton(textId, null);
            return this;
        }

        /**
         * A Cancel button running the listener (may be null).
         */
        public Builder setCancelButton(DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /**
         * With true, a close button ("×") that only closes the dialog.
         */
        public Builder setCloseButton(boolean show) {
            mBuilder.setNeutralButton(show ? "\u00d7" : null, null);
            return this;
        }

        /**
         * Shows the dialog unless the activity is finishing; returns it either way.
         */
        public AlertDialog show() {
            AlertDialog dialog = mBuilder.create();
            if (mActivity == null || !mActivity.isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
    }
}
