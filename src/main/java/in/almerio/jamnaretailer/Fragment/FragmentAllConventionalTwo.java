/*
 * Displays the second conventional scheme image, fetched by Glide, inside the home activity with
 * its header switched to a back arrow.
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

public class FragmentAllConventionalTwo extends Fragment {
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_conventional_two, container, false);
        imageView = view.findViewById(R.id.imageView);
        // The image request follows this fragment's lifecycle, so Glide cancels a pending load
        // once the fragment is destroyed.
        Glide.with(this).load("http://scheme-images.example/mobilescheme/a2.jpg").into(imageView);
        // Locking the drawer closed blocks swipe-opening while the burger is gone. Whichever
        // screen follows has to undo this, since this fragment never does.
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
