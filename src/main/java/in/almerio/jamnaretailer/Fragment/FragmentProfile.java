/*
 * Fills three text views from the static SubmitOTPActivity.UserInfo and switches the home toolbar
 * to child mode, the same way the other drawer screens do.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Activity.SubmitOTPActivity;
import in.almerio.jamnaretailer.R;

/**
 * Shows the logged-in retailer from SubmitOTPActivity.UserInfo.
 */
public class FragmentProfile extends Fragment {
    TextView tvName, tvMobile, tvEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        tvName = view.findViewById(R.id.tvName);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvEmail = view.findViewById(R.id.tvEmail);
        // Prefixing "" converts the value to a String, so a null field shows as the text "null".
        tvName.setText("" + SubmitOTPActivity.UserInfo.getName());
        tvMobile.setText("" + SubmitOTPActivity.UserInfo.getMobile());
        tvEmail.setText("" + SubmitOTPActivity.UserInfo.getEmail());
        // Runs again whenever the view is recreated, for example after Back returns here, so the
        // drawer stays locked and the back arrow stays visible on this screen.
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
}
