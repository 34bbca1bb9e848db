/*
 * Callback carrying a dialog, an integer choice and an arbitrary payload.
 */
package com.selrevia.postermaker.view.gradient;

import android.content.DialogInterface;

public interface DialogInteractionListener {


    void onDialogInteractionListener(DialogInterface dialogInterface, int which, Object object);
}
