package com.fenvivel;

/**
 * What the order tabs offer their pages.
 */
public interface IOrderFlowTab {
    void navigateToCartFromReorder();
    void refreshCartCount();
}
