/*
 * Presents a parabolic scheme image from a fixed remote address, turning the home activity's
 * header into back-arrow mode.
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

public class FragmentAllParabolic extends Fragment {
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_parabolic, container, false);
        imageView = view.findViewById(R.id.imageView);
        // Binding the request to this fragment lets Glide drop it if the view goes away before the
        // image arrives.
        Glide.with(this).load("http://scheme-images.example/mobilescheme/a3.jpg").into(imageView);
        JaiSarthiHomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        JaiSarthiHomeActivity.backArrow.setVisibility(View.VISIBLE);
        JaiSarthiHomeActivity.burger.setVisibility(View.GONE);
        // The back arrow gets a fresh listener that hands control to the activity's own back
        // handling, replacing any listener an earlier screen set.
        JaiSarthiHomeActivity.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
