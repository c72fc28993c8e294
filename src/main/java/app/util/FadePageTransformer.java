/*
 * ViewPager page transformer that fades pages as they slide: the page in view is opaque and
 * fades out as it moves off, the incoming page fades in.
 */
package app.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
