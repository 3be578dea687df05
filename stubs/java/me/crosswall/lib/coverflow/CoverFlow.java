package me.crosswall.lib.coverflow;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the CoverFlow helper (me.crosswall.lib.coverflow): gives a ViewPager a page
 * margin and a page transformer that shrinks the side pages (scale), turns them (rotationY) and
 * pulls them towards the centre page (spaceSize).
 */
public class CoverFlow {
    private static final float DEFAULT_SCALE = 0.3f;

    private final ViewPager viewPager;
    private final float pagerMargin;
    private final float scale;
    private final float spaceSize;
    private final float rotationY;

    private CoverFlow(Builder builder) {
        this.viewPager = builder.viewPager;
        this.pagerMargin = builder.pagerMargin;
        this.scale = builder.scale;
        this.spaceSize = builder.spaceSize;
        this.rotationY = builder.rotationY;
        if (viewPager == null) {
            throw new IllegalArgumentException("CoverFlow needs a ViewPager: call with(viewPager)");
        }
        viewPager.setPageMargin((int) pagerMargin);
        viewPager.setPageTransformer(false, new CoverTransformer());
    }

    private class CoverTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float offset = Math.max(-1f, Math.min(1f, position));
            float factor = 1f - scale * Math.abs(offset);
            page.setScaleX(factor);
            page.setScaleY(factor);
            page.setRotationY(-rotationY * offset);
            page.setTranslationX(-spaceSize * offset);
        }
    }

    public static class Builder {
        private ViewPager viewPager;
        private float pagerMargin;
        private float scale = DEFAULT_SCALE;
        private float spaceSize;
        private float rotationY;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        /**
         * How much smaller a side page is: 0 keeps it full size, 0.3 makes it 70 %.
         */
        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
