/*
 * Shows a single remote promotional image and puts the home activity's toolbar into back-arrow
 * mode. onCreateView binds the ImageView, asks Glide to load a fixed image address into it, locks
 * the drawer closed, hides the burger, and routes back-arrow taps to the activity's back handling.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.R;

public class FragmentMedium  extends Fragment {
    ImageView imageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_medium, container, false);
        imageView=view.findViewById(R.id.imageView);
        // Glide.with(this) scopes the request to this fragment, so the load is dropped if the
        // fragment is destroyed before it finishes.
        Glide.with(this).load("http://retail-media.example/mobilescheme/c3.jpg").into(imageView);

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
