/*
 * Adds nothing to the AndroidX Fragment; AidTestfragment extends it.
 */
package com.talneren.dingdang.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
