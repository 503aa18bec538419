/*
 * Hosts the three-tab order flow (restaurants, basket, reorder) in a ViewPager whose tabs get
 * custom views; the selected tab's text is tinted and the toolbar title follows the page. The
 * basket tab's count view carries a badge that onCreate, onResume and refreshCartCount keep in
 * line with the cart singleton. onNewIntent and navigateToCartFromReorder switch pages in code,
 * and restrictRestaurantInfo stops such a switch to the first page from opening restaurant
 * details. As in LoginScreen, onPause and onResume use static flags shared with other screens,
 * plus a window-focus counter, to show a redirection screen once when the app returns from the
 * background.
 */
package com.fenvivel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorviro.Cart;

import com.android.volley.VolleyError;
import com.talabat.helpers.GlobalDataModel;
import com.talabat.helpers.TalabatBaseActivity;

import helpers.BadgeView;

import tracking.TalabatTagManager;

public class OrderFlowTab extends TalabatBaseActivity implements IOrderFlowTab {
    /**
     * Shared with LoginScreen: a background-style pause in either screen clears it. The foreground
     * checks need it false to redirect, and set it back to true.
     */
    public static boolean isFromOrderFLow = false;
    private ViewPager mPager;
    /**
     * Filled only by the adapter's lazy getters; the pager itself shows the fresh instances from
     * getItem.
     */
    RestaurantListScreen restaurantListScreen;
    CartFragment cartFragment;
    OrderListScreen orderListScreen;
    BadgeView badge;
    private TabLayout mTabLayout;
    /**
     * One entry per tab, filled in onCreate. toggleTabTextColor walks all three, so the size must
     * match getCount.
     */
    private TextView[] textViews;
    private TextView countText;
    /**
     * When true, the next onPageSelected skips opening restaurant details; any page selection
     * clears it again.
     */
    boolean restrictRestaurantInfo = false;
    private String ScreenName = "";
    /**
     * The last page reported by onPageScrolled, or -1 before any scroll.
     */
    int selectedPage = -1;
    public boolean isAppWentToBg = false;
    public boolean isWindowFocused = false;
    private boolean shown = false;
    /**
     * Window focus changes alternate on it: the first only bumps it to 1, and the second resets it
     * to 0 and rearms the check. Example: focus lost gives 0 to 1, focus regained gives 1 to 0 and
     * arms the check. The foreground check runs only while it is 0.
     */
    public int count=0;
    private boolean isBackPressed = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while building the tabs prints the stack trace and finishes the activity.
        try {
            setContentView(R.layout.activity_order_flow_tab);
            textViews = new TextView[3];
            setFocToolBar(R.drawable.logo_separate, GlobalDataModel.SelectedAreaName, "");
            includeSlideMenu(R.layout.activity_talabat_menu, R.id.menu_frame, new FocMenuFragment());

            mTabLayout = findViewById(R.id.tab_layout);
            OrderPageAdapter mAdapter = new OrderPageAdapter(getSupportFragmentManager());
            // Tab titles come from getPageTitle; setupWithViewPager then links the tabs and the
            // pager.
            mTabLayout.setTabsFromPagerAdapter(mAdapter);
            mPager = findViewById(R.id.view_pager);
            mPager.setAdapter(mAdapter);
            mTabLayout.setupWithViewPager(mPager);

            // Replaces each tab's view with tab_custom_view and copies the adapter title into its
            // text view.
            for (int index = 0; index < mTabLayout.getTabCount(); index++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(index);
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_custom_view, mTabLayout, false);
                TextView tabTextView = relativeLayout.findViewById(R.id.tab_title);
                textViews[index] = tabTextView;
                if (index == 1) {
                    // The basket tab's count view, which carries the badge.
                    countText = relativeLayout.findViewById(R.id.cart_count);
                    badge = new BadgeView(this, countText);
                    badge.setBadgePosition(5);
                    badge.setText("" + Cart.getInstance().getCartCount());

                }
                // The badge is null at index 0; from index 1 on, the basket tab's count view
                // follows the cart count.
                if (badge != null) {
                    if (Cart.getInstance().getCartCount() > 0) {
                        countText.setVisibility(View.VISIBLE);
                        badge.show();
                    } else {
                        countText.setVisibility(View.GONE);
                        badge.hide();
                    }

                }


                tabTextView.setText(tab.getText());
                tab.setCustomView(relativeLayout);
            }

            // Extends TabLayout's listener, so the super calls keep the tab strip in step with the
            // pager. onPageScrolled fires repeatedly during a drag with the position of the page
            // at the left edge, so the tint and toolbar title can change before a swipe settles.
            mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    toggleTabTextColor(position);
                    if (position == 0) {
                        setFocToolBar(R.drawable.logo_separate, GlobalDataModel.SelectedAreaName, "");
                        selectedPage = position;
                    } else if (position == 1) {
                        setFocToolBar(R.drawable.logo_separate, getString(R.string.yourbasket), "");
                        selectedPage = position;
                    } else if (position == 2) {
                        setFocToolBar(R.drawable.logo_separate, getString(R.string.fastreorder), "");
                        selectedPage = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Landing on the restaurants page opens RestaurantDetailsScreen when a
                    // restaurant is selected globally, unless the redirect in onNewIntent caused
                    // the switch. Any other selection, or a suppressed one, clears
                    // restrictRestaurantInfo, so the flag affects a single selection.
                    if (position == 0 && restrictRestaurantInfo == false) {
                        if (GlobalDataModel.SELECTED.restaurant != null) {
                            Intent restaurantIntent = new Intent(OrderFlowTab.this, RestaurantDetailsScreen.class);
                            startActivity(restaurantIntent);
                        }
                    } else
                        restrictRestaurantInfo = false;
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Missing extras count as "". Both checks may apply; the redirect check runs last and wins
        // with page 0. Example: from="ConfirmCart" alone shows the basket page.
        String from = "";
        if (intent.hasExtra("from"))
            from = intent.getStringExtra("from");

        String redirect = "";
        if (intent.hasExtra("redirect"))
            redirect = intent.getStringExtra("redirect");

        if (from.equals("ConfirmCart"))
            mPager.setCurrentItem(1, false);
        if (redirect.equals("Restaurant List Screen")) {
            // Set before the switch so that onPageSelected(0) skips opening restaurant details.
            restrictRestaurantInfo = true;
            mPager.setCurrentItem(0, false);
        }

    }

    @Override
    public void navigateToCartFromReorder() {
        // Marks the move as in-app navigation so a pending foreground check won't redirect, then
        // shows the basket page without animation.
        isFromOrderFLow = true;
        mPager.setCurrentItem(1, false);
    }

    public void onScreenChanged(String screenName) {
        // Stored for getScreenName, which returns "" until this is called.
        ScreenName = screenName;
    }

    class OrderPageAdapter extends FragmentStatePagerAdapter {


        public OrderPageAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new RestaurantListScreen();
            } else if (position == 1) {
                return new CartFragment();
            } else if (position == 2) {
                return new OrderListScreen();
            }
            return null;
        }

        /**
         * Lazy getters that create and keep one instance each in the activity fields, apart from
         * the fragments getItem gives the pager.
         */
        Fragment getRestaurantListFragemnt() {
            if (restaurantListScreen == null) {
                restaurantListScreen = new RestaurantListScreen();
            }
            return restaurantListScreen;
        }

        Fragment getCartFragment() {
            if (cartFragment == null) {
                cartFragment = new CartFragment();
            }
            return cartFragment;
        }

        Fragment getOrderListScreen() {
            if (orderListScreen == null) {
                orderListScreen = new OrderListScreen();
            }
            return orderListScreen;
        }
        @Override
        public int getCount() {
            return 3;
        }

        public CharSequence getPageTitle(int position) {
            // Any position other than 0 and 1 gets the reorder title.
            if (position == 0) {
                return getString(R.string.order);
            } else if (position == 1) {
                return getString(R.string.basket);
            } else
                return getString(R.string.reoder);
        }
    }

    @Override
    public void refreshCartCount() {
        // Needs the countText and badge set up on the basket tab in onCreate. A count above zero
        // shows both with the new number; zero hides both.
        if (Cart.getInstance().getCartCount() > 0) {

            countText.setVisibility(View.VISIBLE);
            badge.setText("" + Cart.getInstance().getCartCount());
            badge.show();

        } else {
            countText.setVisibility(View.GONE);
            badge.hide(true);

        }
    }
    @Override
    protected String getScreenName() {
        return ScreenName;
    }

    @Override
    public void onServerError(VolleyError err) {

    }

    public class HeightWrappingViewPager extends ViewPager {

        public HeightWrappingViewPager(Context context) {
            super(context);

        }

        public HeightWrappingViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            boolean wrapHeight = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST;
            if (wrapHeight) {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // Keep the current measured width.
                int exactWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

                // Wrap the height to the first child, bounded by the current measured height.
                if (getChildCount() > 0) {
                    View firstChild = getChildAt(0);
                    firstChild.measure(exactWidthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                    height = firstChild.getMeasuredHeight();
                }

                super.onMeasure(exactWidthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            }

        }

    }

    @Override
    public void onResume() {
        applicationWillEnterForeground();
        super.onResume();


        // Here the badge is only shown or refreshed. Hiding it at zero is left to
        // refreshCartCount.
        if (badge != null && Cart.getInstance().getCartCount() > 0) {
            badge.show();
            badge.setText("" + Cart.getInstance().getCartCount());
        }
    }
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {



        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                int currentPage = mPager.getCurrentItem();

                // Back on the basket tab jumps to restaurants and consumes the key, so the
                // activity stays open.
                if (currentPage == 1) {
                    mPager.setCurrentItem(0, false);
                    return true;
                }


                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only delegates to TabLayout's listener.
     */
    public class OrderFlowPageChangeListner extends TabLayout.TabLayoutOnPageChangeListener {


        public OrderFlowPageChangeListner(TabLayout tabLayout) {
            super(tabLayout);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void toggleTabTextColor(int position) {
        // Tints the tab at position with a fixed accent color and every other tab white; position
        // is the pager page from onPageScrolled.
        for (int i = 0; i < textViews.length; i++) {
            if (position == i) {
                textViews[i].setTextColor(Color.parseColor("#F49C14"));
            } else
                textViews[i].setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    public void onPause() {
        appplicationInBackground();
        super.onPause();
    }
    // Shows the redirection screen once when the app returns from the background.
    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
            // Unlike LoginScreen's check, this one also needs count at 0 and tests the LoginScreen
            // and CheckOutScreen flags, setting each back as it passes. If isFromOrderFLow was
            // already true, shown is set without a redirection. A set
            // RestaurantListScreen.listScreen is cleared instead of redirecting.
            if (!shown && count == 0 && AreaSelectionScreen.isFromAreaList) {
                AreaSelectionScreen.isFromAreaList = false;
                if (!LoginScreen.isFromLogin) {
                    LoginScreen.isFromLogin = true;
                    if (!CheckOutScreen.isFromCheckout) {
                        CheckOutScreen.isFromCheckout = true;
                        if (!isFromOrderFLow) {
                            isFromOrderFLow = true;
                            if (RestaurantListScreen.listScreen) {
                                RestaurantListScreen.listScreen = false;
                            } else {
                                // The same choice as in LoginScreen: App 2 with country id 6 and
                                // FOCREDIRECTION on, or App 3 with the other redirect flag on.
                                // Here shown is set only when a screen actually starts.
                                if (GlobalDataModel.App == 2 && GlobalDataModel.SelectedCountryId == 6 && GlobalDataModel.FOCREDIRECTION.redirectApplication) {
                                    shown = true;
                                    Intent intent = new Intent(this, RedirectionActivity.class);
                                    startActivity(intent);
                                } else if (GlobalDataModel.App == 3 && GlobalDataModel.iFOODREDIRECTION.redirectIFood) {
                                    shown = true;
                                    Intent intent = new Intent(this, ifoodRedirectionScreen.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            shown = true;
                        }
                    }
                }
            }
        }
    }
    public void appplicationInBackground() {
        // Skipped after a redirection or a back press. Otherwise it calls the tag manager's
        // dispatch, clears the CheckOutScreen, LoginScreen and order-flow flags and sets the area
        // flag, which is the state the foreground check looks for.
        if (!shown && !isBackPressed) {
            TalabatTagManager.dispatchTagManager();
            CheckOutScreen.isFromCheckout = false;
            isFromOrderFLow = false;
            LoginScreen.isFromLogin = false;
            AreaSelectionScreen.isFromAreaList = true;
            isAppWentToBg = true;
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (count == 0) {
            count++;
        } else {
            count = 0;
            isWindowFocused = hasFocus;
            shown = false;
            isAppWentToBg = true;
            if (!hasFocus)
                isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public void onBackPressed() {
        // Puts every shared flag into its in-app state and clears isAppWentToBg, so the pause
        // caused by leaving neither clears the flags nor leads to a later redirection.
        super.onBackPressed();
        isBackPressed = true;
        CheckOutScreen.isFromCheckout =true;
        isFromOrderFLow =true;
        LoginScreen.isFromLogin =true;
        AreaSelectionScreen.isFromAreaList =false;
        isAppWentToBg =false;
    }



}
