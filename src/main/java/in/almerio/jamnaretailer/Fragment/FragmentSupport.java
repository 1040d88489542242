/*
 * Inflates the layout returned by layout() and puts the home toolbar in child mode: the drawer is
 * locked closed, the burger hidden, and the back arrow shown and bound to Back. Subclasses such as
 * FragmentTermsCondition change only the layout.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.R;

/**
 * Support screen of the home drawer; like About Us, it locks the drawer and shows the back arrow.
 */
public class FragmentSupport extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        JaiSarthiHomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        JaiSarthiHomeActivity.backArrow.setVisibility(View.VISIBLE);
        JaiSarthiHomeActivity.burger.setVisibility(View.GONE);
        JaiSarthiHomeActivity.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Package-private hook read once in onCreateView; overriding it reuses the toolbar handling
     * for another static screen.
     */
    int layout() {
        return R.layout.fragment_support;
    }
}
