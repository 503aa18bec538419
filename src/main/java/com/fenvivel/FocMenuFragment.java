package com.fenvivel;

import android.support.v4.app.Fragment;

/**
 * The slide menu.
 */
public class FocMenuFragment extends Fragment {
}
