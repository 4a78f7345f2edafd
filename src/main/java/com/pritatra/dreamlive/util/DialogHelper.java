package com.pritatra.dreamlive.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shows the app's progress and confirm dialogs; a resource id of 0 means "no such text".
 */
public class DialogHelper {

    /**
     * Shows a non-cancelable progress dialog; the caller dismisses it.
     */
    public static Dialog showProgressDialogRes(Context context, int titleRes, int messageRes) {
        // A title of 0 shows none, but the message has no such option, as getString(0) throws.
        return showProgressDialog(context, titleRes == 0 ? null : context.getString(titleRes),
                context.getString(messageRes));
    }

    public static Dialog showProgressDialog(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message);
    }

    /**
     * Both buttons close the dialog, then run their listener (which may be null) with the button.
     */
    public static void showTwoButtonDialog(Context context, int titleRes, int messageRes,
                                           int positiveRes, View.OnClickListener onPositive,
                                           int negativeRes, View.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setPositiveButton(positiveRes, wrap(onPositive))
                .setNegativeButton(negativeRes, wrap(onNegative));
        // Without a message the dialog shows only the title and the buttons.
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        builder.show();
    }

    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The dialog comes from AlertDialog.Builder, so the cast holds. which is the
                    // BUTTON_POSITIVE or BUTTON_NEGATIVE constant that getButton expects.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
