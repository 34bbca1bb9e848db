package com.stepstone.apprating.listener;

/** Stands in for the app-rating library's RatingDialogListener (StepStone app-rating). */
public interface RatingDialogListener {
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
