/*
 * Screen that shows its own layout and, on a click, starts a new SecondActivity and finishes
 * itself, so it does not stay in the back stack.
 */
package com.android.jsbcmasterapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ThirdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.getLayoutID("third_1_layout"));
    }
    //前往第二页
    public void onClickToSecondActivity(View v) {
        ThirdActivity.this.startActivity(new Intent(this, SecondActivity.class));
        finish();
    }
}
