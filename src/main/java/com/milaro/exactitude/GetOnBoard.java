package com.milaro.exactitude;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import b.g.c.a_2;

/**
 * The three arrays run in parallel, indexed by onboarding page 0 to 2; all three pages share one
 * drawable.
 */
public class GetOnBoard extends a_2 {

    public static final int[] titleResIds = {R.string.onboarding_title_welcome, R.string.onboarding_title_design, R.string.onboarding_title_project};
    public static final int[] descriptionResIds = { R.string.onboarding_description_welcome, R.string.onboarding_description_design, R.string.onboarding_description_project};
    public final int[] drawableResIds = {R.drawable.train_still, R.drawable.train_still, R.drawable.train_still};
    public ImageView imageView;

    public Animator currentAnimator;

    /**
     * Fades a view from transparent to opaque over 500 ms; the caller must start the animator.
     */
    public final Animator createFadeInAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m = R.drawable.logo_splash;


        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
