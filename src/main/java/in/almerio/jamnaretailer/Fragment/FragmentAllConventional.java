/*
 * Shows one scheme image, which Glide loads from a fixed remote address, as a back-arrow
 * sub-screen of the home activity.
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

public class FragmentAllConventional extends Fragment {
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_conventional, container, false);
        imageView=view.findViewById(R.id.imageView);
        // Glide.with(this) ties the load to this fragment's lifecycle, so an unfinished request is
        // dropped when the fragment goes away.
        Glide.with(this).load("http://scheme-images.example/mobilescheme/a1.jpg").into(imageView);

        // The drawer is locked closed and the burger is swapped for the back arrow through the
        // activity's static views. Nothing here restores them when the screen closes.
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
