package com.selrevia.postermaker.billing;

import androidx.appcompat.app.AppCompatActivity;

/** A screen that opens the plans, as the app's screens do; it counts the purchases it is told of. */
public class PlanHostActivity extends AppCompatActivity implements InAppCall {
    int proTimeCalls;

    @Override
    public void setupDone(int response) {
    }

    @Override
    public void closeInApp(int response) {
    }

    @Override
    public void proTime(int response) {
        proTimeCalls++;
    }
}
