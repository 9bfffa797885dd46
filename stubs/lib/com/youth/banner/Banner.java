package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * Stand-in for the Banner library's Banner (not served by any registry here): one ImageView for
 * each image, drawn by its ImageLoader, one shown at a time and turned over every delay while
 * auto-play is on. It draws no indicator, so style and gravity are not used.
 */
public class Banner extends FrameLayout {
    private ImageLoader imageLoader;
    private List<?> images;
    private int delayTime;
    private boolean autoPlay;
    private Transformer transformer;
    private int current;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!autoPlay || getChildCount() < 2) {
                return;
            }
            getChildAt(current).setVisibility(GONE);
            current = (current + 1) % getChildCount();
            ImageView next = (ImageView) getChildAt(current);
            next.setVisibility(VISIBLE);
            // Only CubeOut is animated here, by a 300 ms turn about the vertical axis; any other
            // Transformer just swaps views, while the library sets a matching page transformer on
            // its pager for each one.
            if (transformer == Transformer.CubeOut) {
                next.setRotationY(90);
                next.animate().rotationY(0).setDuration(300);
            }
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner start() {
        removeCallbacks(turn);
        removeAllViews();
        current = 0;
        for (int i = 0; i < images.size(); i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(i), view);
        }
        postDelayed(turn, delayTime);
        return this;
    }
}
