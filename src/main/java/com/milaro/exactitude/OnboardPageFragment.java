/*
 * Inflates one onboarding page and loads its head image from a public field, so a drawable id has
 * to be stored there before onCreateView runs.
 */
package com.milaro.exactitude;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The base of the onboarding fragment: it inflates the onboarding page and shows the drawable
 * headDrawableResId, which the subclass sets before the view is made, at its head.
 */
public class OnboardPageFragment extends Fragment {

    public int headDrawableResId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View page = inflater.inflate(R.layout.onboard_page, container, false);
        ((ImageView) page.findViewById(R.id.onboard_head)).setImageResource(headDrawableResId);
        return page;
    }
}
