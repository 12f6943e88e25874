package b.g.c;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milaro.exactitude.R;

/**
 * The base of the onboarding fragment: it inflates the onboarding page and shows the drawable m,
 * which the subclass sets before the view is made, at its head.
 */
public class a_2 extends Fragment {

    public int m;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.onboard_page, container, false);
        ((ImageView) page.findViewById(R.id.onboard_head)).setImageResource(m);
        return page;
    }
}
