/*
 * Activity with no behavior of its own: creating it only runs the BaseActivity setup.
 */
package com.selrevia.postermaker.billing;

import android.os.Bundle;

import com.selrevia.postermaker.activity.BaseActivity;

public class CheckPurchase extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
