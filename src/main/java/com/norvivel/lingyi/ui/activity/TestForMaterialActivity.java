/*
 * Shows the activity_test_material layout and nothing else; it keeps no state and has no behavior
 * of its own.
 */
package com.norvivel.lingyi.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norvivel.lingyi.R;

public class TestForMaterialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_material);
    }
}
