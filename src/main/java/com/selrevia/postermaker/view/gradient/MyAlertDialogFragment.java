/*
 * Shows an alert dialog that cannot be cancelled, with its title, message and button labels
 * carried in the fragment's argument Bundle. newInstance packs the texts under fixed keys, and
 * onCreateDialog reads them back when the framework builds the dialog. It adds a button only for
 * each non-empty label. Clicks on any shown button go to the listener, which callers set through
 * setDialogInteractionListener after creating the fragment.
 */
package com.selrevia.postermaker.view.gradient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selrevia.postermaker.R;

public class MyAlertDialogFragment extends DialogFragment {
    public static final String TAG = "MyAlertDialogFragment";
    public String title = "";
    public String message = "";
    public String ok = "";
    public String cancel = "";
    public String neutral = "";
    /**
     * Not kept in the arguments, so it exists only if set on this instance; when null, button
     * clicks still close the dialog but are not reported.
     */
    public DialogInteractionListener dialogInteractionListener;

    public MyAlertDialogFragment() {

    }

    public static MyAlertDialogFragment newInstance(String getTitle, String getMessage, String getOk, String getCancel) {
        MyAlertDialogFragment frag = new MyAlertDialogFragment();
        Bundle args = new Bundle();

        args.putString("TITLE", getTitle);
        args.putString("MSG", getMessage);
        args.putString("OK", getOk);
        args.putString("CANCEL", getCancel);
        // Fragments made here never get a neutral button, because onCreateDialog skips labels of
        // length zero.
        args.putString("NEUTRAL", "");
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments come only from newInstance; a fragment made with the bare constructor and no
        // setArguments call has none.
        if (args == null) {
            return null;
        }
        // Every key must hold a non-null string, since the checks below call length() on each one.
        this.title = args.getString("TITLE");
        this.message = args.getString("MSG");
        this.ok = args.getString("OK");
        this.cancel = args.getString("CANCEL");
        this.neutral = args.getString("NEUTRAL");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_AppCompat);
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        // With setCanceledOnTouchOutside below, this leaves the buttons as the only way to close
        // the dialog.
        builder.setCancelable(false);
        if (this.ok.length() != 0) {
            builder.setPositiveButton(this.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (MyAlertDialogFragment.this.dialogInteractionListener != null) {
                        // The clicked button's constant arrives as id and is passed twice, so the
                        // listener can tell positive, negative and neutral clicks apart.
                        MyAlertDialogFragment.this.dialogInteractionListener.onDialogInteractionListener(dialog, id, id);
                    }
                }
            });
        }
        //Cancel
        if (this.cancel.length() != 0) {
            builder.setNegativeButton(this.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (MyAlertDialogFragment.this.dialogInteractionListener != null) {
                        MyAlertDialogFragment.this.dialogInteractionListener.onDialogInteractionListener(dialog, id, id);
                    }
                }
            });
        }
        if (this.neutral.length() != 0) {
            builder.setNeutralButton(this.neutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (MyAlertDialogFragment.this.dialogInteractionListener != null) {
                        MyAlertDialogFragment.this.dialogInteractionListener.onDialogInteractionListener(dialog, id, id);
                    }
                }
            });
        }
        Dialog dialog =builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setDialogInteractionListener(DialogInteractionListener dialogInteractionListener) {
        this.dialogInteractionListener = dialogInteractionListener;
    }
}
