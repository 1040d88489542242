/*
 * Shows the static about-us layout as a sub-screen of the home activity, switching that activity's
 * shared header into back-arrow mode.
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

public class FragmentAboutUs extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aboutus, container, false);
        // Locking the drawer closed stops it opening by swipe while the burger is hidden. Nothing
        // here unlocks it again, so the next screen must do that.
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

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, not only on first creation.
        JaiSarthiHomeActivity.linearProfile.setVisibility(View.VISIBLE);
    }
}
