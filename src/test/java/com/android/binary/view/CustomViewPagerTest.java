/*
 * Checks that CustomViewPager's paging switch decides touch handling. When paging is off, a down
 * event is neither intercepted nor consumed; when it is on, the pager consumes it.
 */
package com.android.binary.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    @Test
    public void touchesAreIgnoredWhilePagingIsOff() {
        CustomViewPager pager = new CustomViewPager(RuntimeEnvironment.getApplication(), null);
        // ViewPager ignores touches unless its adapter has pages, so an adapter reporting two
        // pages is enough here.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // One down event at (100, 100) is reused for every call.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);

        pager.setPagingEnabled(false);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));

        // With paging switched back on, the same down event is consumed.
        pager.setPagingEnabled(true);
        assertTrue(pager.onTouchEvent(down));
    }
}
