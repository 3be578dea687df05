/*
 * Declares an X5WebFragment subclass that adds no behavior of its own.
 */
package com.android.jsbcmasterapp.duiba.fragments;

import com.android.jsbcmasterapp.activity.fragment.X5WebFragment;

public class DuiBaFragment extends X5WebFragment {

}
