/*
 * Menu of seven scheme-picture cards shown inside the home activity. Building the view switches
 * the home toolbar into child mode: the drawer is locked closed, the burger gives way to the back
 * arrow, and the arrow is wired to Back. A card tap replaces the home container's fragment with
 * the matching picture screen and pushes that change onto the back stack. The activity's views are
 * reached through static fields on JaiSarthiHomeActivity, so they must already be set when this
 * fragment is created.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.R;

/**
 * One card per scheme picture; a tap opens that picture in the home container, and Back returns
 * here.
 */
public class FragmentCommunication extends Fragment implements View.OnClickListener {
    /**
     * The activity's manager, not the child manager, so the replacement lands in the activity's
     * container rather than inside this fragment.
     */
    FragmentManager manager;
    FragmentTransaction transaction;
    CardView allConventional, allConventionalTwo, allParabolic, allParabolicTwo, heavy, light, medium;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        manager = getActivity().getSupportFragmentManager();
        allConventional = view.findViewById(R.id.allConventional);
        allConventionalTwo = view.findViewById(R.id.allConventionalTwo);
        allParabolic = view.findViewById(R.id.allParabolic);
        allParabolicTwo = view.findViewById(R.id.allParabolicTwo);
        heavy = view.findViewById(R.id.heavy);
        light = view.findViewById(R.id.light);
        medium = view.findViewById(R.id.medium);
        allConventional.setOnClickListener(this);
        allConventionalTwo.setOnClickListener(this);
        allParabolic.setOnClickListener(this);
        allParabolicTwo.setOnClickListener(this);
        heavy.setOnClickListener(this);
        light.setOnClickListener(this);
        medium.setOnClickListener(this);
        // Runs on every view creation, including when Back returns here from a picture screen, so
        // the toolbar is put back into child mode.
        JaiSarthiHomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        JaiSarthiHomeActivity.backArrow.setVisibility(View.VISIBLE);
        JaiSarthiHomeActivity.burger.setVisibility(View.GONE);
        // Calls the activity's onBackPressed, so the arrow acts like the system Back key and pops
        // the last back-stack entry.
        JaiSarthiHomeActivity.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        // Medium is the default branch, so the medium card and any unmatched id both open
        // FragmentMedium.
        Fragment fragment;
        switch (view.getId()) {
            case R.id.allConventional:
                fragment = new FragmentAllConventional();
                break;
            case R.id.allConventionalTwo:
                fragment = new FragmentAllConventionalTwo();
                break;
            case R.id.allParabolic:
                fragment = new FragmentAllParabolic();
                break;
            case R.id.allParabolicTwo:
                fragment = new FragmentAllParabolicTwo();
                break;
            case R.id.heavy:
                fragment = new FragmentHeavy();
                break;
            case R.id.light:
                fragment = new FragmentLight();
                break;
            default:
                fragment = new FragmentMedium();
        }
        // A new transaction is needed for each click because a committed one cannot be committed
        // again. addToBackStack(null) lets Back undo the replace and bring this menu back.
        transaction = manager.beginTransaction();
        transaction.replace(R.id.jaisarthi_home_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
