package com.ralvoto.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/** A progress dialog that can't be cancelled, shown while a request is under way. */
public class ViewDialog {
    private final Dialog dialog;

    public ViewDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With this off, back and outside touches leave it up; only hideDialog closes it, so every
        // request outcome must call that.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progress);
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}
