/*
 * A red text badge that stays hidden until show() is called. The constructor takes the target out
 * of its parent and puts a FrameLayout at the same index with the target's layout params. It then
 * adds the target and the badge to that frame, so the badge overlays the target.
 */
package helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge drawn over its target: the target is wrapped in a frame that holds both.
 */
public class BadgeView extends TextView {
    /** Gravity for positions 1 (top left) to 5 (centre). */
    private static final int[] POSITIONS = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setPadding(8, 0, 8, 0);
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(context);
        // A target with no parent is still wrapped, but the frame is left detached.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(frame, index, target.getLayoutParams());
        }
        frame.addView(target);
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Position 2 is top right. This call must follow addView, because getLayoutParams is null
        // until the badge is inside the frame.
        setBadgePosition(2);
    }

    /**
     * position is 1-based: 1 maps to POSITIONS[0], top left. Values outside 1 to 5 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setBadgePosition(int position) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = POSITIONS[position - 1];
        requestLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hide(boolean animate) {
        hide();
    }
}
