package com.selrevia.postermaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the add-text dialog (add_text_popup, auto_fit_edit_text).
 */
public class FitEditText extends AppCompatEditText {
    public FitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
