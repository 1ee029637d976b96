/*
 * Builds and fills the screens' loading dialog: createDialog makes an indeterminate spinner, and
 * prepareDialog sets its loading message.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/** Dialog 0 of every screen: the loading dialog. */
final class DialogFactory {

    static Dialog createDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * The dialog must be the ProgressDialog that createDialog made; any other Dialog fails the
     * cast.
     */
    static void prepareDialog(Dialog dialog) {
        ((ProgressDialog) dialog).setMessage(dialog.getContext().getString(R.string.loading));
    }
}
