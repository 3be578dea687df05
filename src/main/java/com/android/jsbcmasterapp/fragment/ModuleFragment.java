/*
 * Fragment that inflates the fragment_module layout and, before handing over to the base class,
 * copies the isShowTopLine argument into the inherited isNeedTopLine flag.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

public class ModuleFragment  extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("fragment_module"), container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getArguments must be non-null here; a missing key yields false.
        isNeedTopLine = getArguments().getBoolean("isShowTopLine");
        super.onViewCreated(view, savedInstanceState);
    }
}
