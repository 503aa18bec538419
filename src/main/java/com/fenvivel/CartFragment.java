package com.fenvivel;

import android.support.v4.app.Fragment;

/**
 * The basket page of the order tabs.
 */
public class CartFragment extends Fragment {
}
