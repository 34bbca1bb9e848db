/*
 * Shows a dialog fragment that lists string options passed in its arguments bundle and reports the
 * picked option to a listener. onCreateDialog builds the dialog through getDialog, which reads the
 * "stockOptions" list and "title" into fields. onClick later reads that same list to turn the
 * tapped index back into its string. A choice is reported only if a listener was set through
 * setDialogInteractionListener.
 */
package com.selrevia.postermaker.view.gradient;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selrevia.postermaker.R;

import java.util.ArrayList;

public class AngleColorDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "AngleColorDialog";
    public DialogInteractionListener dialogInteractionListener;
    public ArrayList<String> stockOptions;
    public String title;

    /**
     * Returns null when there are no arguments or when the option list is missing or empty.
     * Otherwise the list is copied into an array for the builder, with this fragment handling both
     * item taps and the Cancel button.
     */
    public Dialog getDialog(Context context) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        this.stockOptions = arguments.getStringArrayList("stockOptions");
        this.title = arguments.getString("title");
        ArrayList<String> options = this.stockOptions;
        if (options == null || options.size() <= 0) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_AppCompat);
        builder.setTitle(this.title);
        String[] items = new String[this.stockOptions.size()];
        for (int index = 0; index < this.stockOptions.size(); index++) {
            items[index] = this.stockOptions.get(index);
        }
        builder.setItems(items, this);
        builder.setNegativeButton("Cancel", this);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // Item taps pass the item's index, while the Cancel button passes a negative button
        // constant, so the range check filters it out and nothing is reported.
        if (which > -1 && which < this.stockOptions.size()) {
            String str = this.stockOptions.get(which);
            DialogInteractionListener listener = this.dialogInteractionListener;
            if (listener != null) {
                listener.onDialogInteractionListener(dialogInterface, which, str);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return getDialog(getActivity());
    }

    public void setDialogInteractionListener(DialogInteractionListener listener) {
        this.dialogInteractionListener = listener;
    }
}
