/*
 * Stand-in for the copy of the support library's ViewPager that MyViewPager extends under this
 * package name (that copy is not part of this tree): the support ViewPager itself.
 */
package android.mysupport.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
