/*
 * Empty fragment that adds nothing to the default Fragment behavior.
 */
package com.melvaren.le.fragments;

import android.support.v4.app.Fragment;


public class HomeCircleFragment extends Fragment {

}
