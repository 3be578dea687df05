/*
 * Hosts LoginFragment in the shared container, building it in initData rather than initViews.
 * Activity results are forwarded to it through baseFragment. A back press returns RESULT_OK to the
 * caller with no_login set to false and closes the screen.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.LoginFragment;

public class LoginActivity extends BaseCompatActivity {

    private LoginFragment loginFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // A restored fragment is reused; a new one is added only when none exists.
        loginFragment = restoredContent();
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), loginFragment)
                    .commit();
        }
        this.baseFragment = loginFragment;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the login fragment before the base class sees it.
        if (null != baseFragment)
            baseFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On back the caller gets RESULT_OK with the extra no_login=false, set with setResult
        // before finish so the result is in place when the activity closes.
        Intent intent = new Intent();
        intent.putExtra("no_login",false);
        setResult(RESULT_OK,intent);
        finish();
        super.onBackPressed();
    }

}
