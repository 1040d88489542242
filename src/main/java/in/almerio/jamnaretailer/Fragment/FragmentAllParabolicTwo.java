/*
 * Shows the second parabolic scheme image, fetched by Glide, as a back-arrow sub-screen of the
 * home activity.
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

public class FragmentAllParabolicTwo extends Fragment {
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_parabolic_two, container, false);
        imageView = view.findViewById(R.id.imageView);
        // With Glide.with(this), a load still running when the fragment is torn down is cleared
        // rather than delivered into a dead view.
        Glide.with(this).load("http://scheme-images.example/mobilescheme/a4.jpg").into(imageView);
        // These static header views are shared by every screen hosted in the activity. The drawer
        // stays locked and the burger stays hidden until another screen resets them.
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
