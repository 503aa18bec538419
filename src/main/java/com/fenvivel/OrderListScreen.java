package com.fenvivel;

import android.support.v4.app.Fragment;

/**
 * The fast reorder page of the order tabs.
 */
public class OrderListScreen extends Fragment {
}
