/*
 * Robolectric tests for the three-tab order activity. They cover tab titles, the basket badge that
 * tracks the saved cart count, action-bar titles as the pager moves, how intents, the back key and
 * reorder switch tabs, redirects after a pause and resume, and the height-wrapping pager. Each
 * test builds a fresh activity through build() after setUp has run Api.start(). A test seeds the
 * cart by writing JSON to shared preferences and reloading it, so the activity sees that count
 * when it is built or when refreshCartCount is called. Static GlobalDataModel fields are set
 * directly to steer behaviour, and they persist across the activities built within one test.
 */
package com.fenvivel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talabat.helpers.GlobalConstants;
import com.talabat.helpers.GlobalDataModel;

import helpers.BadgeView;
import lorviro.Cart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTabTest {
    /**
     * Application context used both for the preferences file and for the expected string
     * resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Api.start();
    }

    private void saveCart(String items) {
        // commit writes synchronously, so the getSavedCart call below reads the new value;
        // saveCart("\"Burger\",\"Fries\"") stores {"items":["Burger","Fries"]}, which the first
        // test expects to show as badge text "2".
        app.getSharedPreferences(GlobalConstants.PrefsConstants.getNAME(), Context.MODE_PRIVATE).edit()
                .putString("CART", "{\"items\":[" + items + "]}").commit();
        // The return value is ignored; the call runs after the write so the cart is loaded from
        // the JSON just stored.
        Cart.getSavedCart(app);
    }

    private ActivityController<OrderFlowTab> build() {
        // setup() takes the activity through create, start and resume, so its tabs and pager exist
        // before any assertion.
        return Robolectric.buildActivity(OrderFlowTab.class).setup();
    }

    private static TabLayout.Tab tab(OrderFlowTab a, int i) {
        return ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(i);
    }

    /**
     * Depth-first search that returns the first BadgeView in the tree, or null when there is none;
     * the loop stops at the first match and never enters views that are not groups.
     */
    private static BadgeView badge(View v) {
        if (v instanceof BadgeView) return (BadgeView) v;
        BadgeView b = null;
        for (int i = 0; b == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b = badge(((ViewGroup) v).getChildAt(i));
        return b;
    }

    private static ViewPager pager(OrderFlowTab a) {
        return (ViewPager) a.findViewById(R.id.view_pager);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields null unless
     * something new was started; the result is a short name such as ".RestaurantDetailsScreen".
     */
    private static String next(OrderFlowTab a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void tabsAreTitledAndBasketBadgeFollowsCart() {
        saveCart("\"Burger\",\"Fries\"");
        OrderFlowTab a = build().get();
        int[] titles = {R.string.order, R.string.basket, R.string.reoder};
        for (int i = 0; i < 3; i++)
            assertEquals(app.getString(titles[i]), ((TextView) tab(a, i).getCustomView().findViewById(R.id.tab_title)).getText());
        // The badge sits in the custom view of tab 1, the basket tab.
        BadgeView badge = badge(tab(a, 1).getCustomView());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        saveCart("\"Burger\",\"Fries\",\"Cola\"");
        // The badge changes only when refreshCartCount is called after the cart write: 2 items
        // become "3" once the third is saved.
        a.refreshCartCount();
        assertEquals("3", badge.getText().toString());
        Cart.resign(app);
        a.refreshCartCount();
        // An empty cart hides the badge entirely rather than showing "0".
        assertEquals(View.GONE, badge.getVisibility());
        // A second activity built with an empty cart starts with its badge hidden and shows it
        // once a cart is saved and refreshed.
        OrderFlowTab empty = build().get();
        BadgeView hidden = badge(tab(empty, 1).getCustomView());
        assertEquals(View.GONE, hidden.getVisibility());
        saveCart("\"Cola\"");
        empty.refreshCartCount();
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals(View.VISIBLE, tab(empty, 1).getCustomView().findViewById(R.id.cart_count).getVisibility());
    }

    @Test
    public void pagingSetsTitleAndFirstTabOpensSelectedRestaurant() {
        GlobalDataModel.SelectedAreaName = "Jabriya";
        OrderFlowTab a = build().get();
        String[] titles = {app.getString(R.string.yourbasket), app.getString(R.string.fastreorder), "Jabriya"};
        for (int i = 0; i < 3; i++) {
            // The loop visits pages 1, 2, 0 in that order, since (i + 1) % 3 gives 1, 2, 0, so
            // titles[i] lists the basket title, the reorder title and then the selected area name.
            pager(a).setCurrentItem((i + 1) % 3, false);
            assertEquals(titles[i], a.getSupportActionBar().getTitle().toString());
        }
        // With no restaurant selected, moving back to page 0 through the pager starts no activity.
        assertNull(next(a));
        GlobalDataModel.SELECTED.restaurant = new Object();
        pager(a).setCurrentItem(1, false);
        // Once a restaurant is selected, leaving page 0 and selecting tab 0 opens the restaurant
        // details screen.
        tab(a, 0).select();
        assertEquals(".RestaurantDetailsScreen", next(a));
    }

    @Test
    public void intentsBackKeyAndReorderSwitchTabs() {
        GlobalDataModel.SELECTED.restaurant = new Object();
        ActivityController<OrderFlowTab> c = build();
        OrderFlowTab a = c.get();
        // A "from" extra of "ConfirmCart" lands on page 1, while a "redirect" extra lands on page
        // 0 without starting an activity, even with a restaurant selected.
        c.newIntent(new Intent().putExtra("from", "ConfirmCart"));
        assertEquals(1, pager(a).getCurrentItem());
        c.newIntent(new Intent().putExtra("redirect", "Restaurant List Screen"));
        assertEquals(0, pager(a).getCurrentItem());
        assertNull(next(a));
        a.navigateToCartFromReorder();
        assertEquals(1, pager(a).getCurrentItem());
        // Using the decor view's dispatcher state makes the down and up pair count as one back
        // press, which moves from tab 1 to tab 0 instead of finishing.
        KeyEvent.DispatcherState keys = a.getWindow().getDecorView().getKeyDispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(a, keys, a);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(a, keys, a);
        assertEquals(0, pager(a).getCurrentItem());
        assertFalse(a.isFinishing());
    }

    /**
     * Pauses and resumes the activity, then reports the screen that resume started, or null.
     */
    private static String pauseResume(ActivityController<OrderFlowTab> c) {
        return next(c.pause().resume().get());
    }

    @Test
    public void returnFromBackgroundRedirectsOnce() {
        // Country 6 with the redirect flag sends the first resume to the redirection screen but
        // not the second; a window that gained focus before the pause, or a prior back press,
        // stops the redirect.
        GlobalDataModel.SelectedCountryId = 6;
        GlobalDataModel.FOCREDIRECTION.redirectApplication = true;
        ActivityController<OrderFlowTab> c = build();
        assertEquals(".RedirectionActivity", pauseResume(c));
        assertNull(pauseResume(c));

        assertNull(pauseResume(build().windowFocusChanged(true)));

        ActivityController<OrderFlowTab> back = build();
        back.get().onBackPressed();
        assertNull(pauseResume(back));

        GlobalDataModel.App = 3;
        GlobalDataModel.iFOODREDIRECTION.redirectIFood = true;
        assertEquals(".ifoodRedirectionScreen", pauseResume(build()));
    }

    @Test
    public void heightWrappingPagerTakesFirstChildHeight() {
        OrderFlowTab a = build().get();
        // The pager is an inner class, so it needs the outer activity instance for the a.new
        // syntax.
        OrderFlowTab.HeightWrappingViewPager p = a.new HeightWrappingViewPager(a);
        LinearLayout child = new LinearLayout(a);
        child.addView(new View(a), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        p.addView(child);
        // Width is exact at 480 and height is at most 800; the pager measures 300, the first
        // child's content height, instead of filling the 800 limit.
        p.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
        assertEquals(300, p.getMeasuredHeight());
    }
}
