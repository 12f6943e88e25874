/*
 * Onboarding pages shown in a fragment. The title, description and image arrays are indexed
 * together by page, so they must keep the same length. showPage sets the texts and fades the image
 * in over 500 ms, and DrawableSwapListener swaps in the page's frame animation when the fade ends.
 * The next button steps through the pages. On the last page it records onboarding as finished,
 * both in the static flag and in exactitude_prefs, and then closes the hosting activity.
 */
package com.milaro.exactitude;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.animation.DrawableSwapListener;

public class GetOnBoard extends OnboardPageFragment {

    public static final int[] titleResIds = {R.string.onboarding_title_welcome, R.string.onboarding_title_design, R.string.onboarding_title_project};
    public static final int[] descriptionResIds = { R.string.onboarding_description_welcome, R.string.onboarding_description_design, R.string.onboarding_description_project};
    public final int[] drawableResIds = {R.drawable.train_still, R.drawable.train_still, R.drawable.train_still};
    public ImageView imageView;

    public Animator currentAnimator;
    public int page;

    public final Animator createFadeInAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView so that the value is already in place during that
        // call.
        headDrawableResId = R.drawable.logo_splash;


        final View view = super.onCreateView(inflater, container, savedInstanceState);
        imageView = view.findViewById(R.id.onboard_image);
        view.findViewById(R.id.onboard_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // With three titles, clicks on pages 0 and 1 advance, and a click on page 2 ends
                // onboarding.
                if (page < titleResIds.length - 1) {
                    showPage(view, page + 1);
                    return;
                }
                // The last page ends the onboarding, so later starts of Exactitude skip it.
                Exactitude.onboardFinished = true;
                getActivity().getSharedPreferences("exactitude_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboard_finished", true).apply();
                getActivity().finish();
            }
        });
        showPage(view, 0);
        return view;
    }

    /**
     * Shows page i's texts and fades its image in; at the end of the fade the image becomes the
     * page's frame animation.
     */
    public void showPage(View view, int i) {
        page = i;
        ((TextView) view.findViewById(R.id.onboard_title)).setText(titleResIds[i]);
        ((TextView) view.findViewById(R.id.onboard_description)).setText(descriptionResIds[i]);
        // Cancelling the running fade also delivers onAnimationEnd to its listener, so the
        // previous page's drawable is swapped in before the new fade starts.
        if (currentAnimator != null) currentAnimator.cancel();
        currentAnimator = createFadeInAnimator(imageView);
        currentAnimator.addListener(new DrawableSwapListener(this, i));
        currentAnimator.start();
    }
}
