/*
 * Screen that shows its own layout and, on a click, starts ThirdActivity while itself staying in
 * the back stack, so back returns here.
 */
package com.android.jsbcmasterapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SecondActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.getLayoutID("second_1_layout"));
    }
    //前往第三页
    public void onClickToThirdActivity(View v) {
        SecondActivity.this.startActivity(new Intent(this, ThirdActivity.class));
    }
}
