/*
 * A Toolbar that, after its normal layout, stretches its action menu across the whole toolbar and
 * gives each menu item an equal slice of the width.
 */
package com.lorladex.usmstan;

import android.content.Context;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

// a Toolbar whose menu items share its width evenly
public class ViewSplitToolbar extends Toolbar
{
    public ViewSplitToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View anak = getChildAt(i);
            // Empty menu views are skipped, which also keeps the division below from dividing by
            // zero.
            if (anak instanceof ActionMenuView && ((ActionMenuView) anak).getChildCount() > 0) {
                ActionMenuView menu = (ActionMenuView) anak;
                // Integer division: a 1080 px toolbar with 4 items gives 270 px each, and a 1083
                // px toolbar would leave 3 px unused at the right end.
                int lebar = (r - l) / menu.getChildCount();
                menu.layout(0, menu.getTop(), r - l, menu.getBottom());
                for (int j = 0; j < menu.getChildCount(); j++) {
                    View item = menu.getChildAt(j);
                    // Each item is measured again at the new exact width before layout, so its
                    // content fits its slot; the height stays as it was laid out.
                    item.measure(MeasureSpec.makeMeasureSpec(lebar, MeasureSpec.EXACTLY),
                                 MeasureSpec.makeMeasureSpec(item.getHeight(), MeasureSpec.EXACTLY));
                    item.layout(j * lebar, item.getTop(), (j + 1) * lebar, item.getBottom());
                }
            }
        }
    }
}
