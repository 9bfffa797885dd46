package com.android.tu.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the LoadingDialog library's LoadingDailog (not served by any registry here): a
 * dialog that shows its message while a request runs.
 */
public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable;
        private boolean cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /**
         * The dialog shows only the message text with padding, without the loading spinner the
         * library draws beside it.
         */
        public LoadingDailog create() {
            LoadingDailog dialog = new LoadingDailog(context);
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(48, 48, 48, 48);
            dialog.setContentView(text);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
