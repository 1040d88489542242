/*
 * Hosts the three ledger pages in a ViewPager, with the adapter creating each page fragment on
 * demand and naming its tab. The child fragment manager is used because the pages are nested
 * inside this fragment.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.almerio.jamnaretailer.R;

/**
 * Coupon ledger with three pages: successful, pending and refused scans.
 */
public class FragmentCoupon extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice, container, false);
        ViewPager viewPager = view.findViewById(R.id.container_main);
        viewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        return view;
    }

    /**
     * Positions map as 0 success, 1 pending and anything else error. getItem and getPageTitle
     * share this mapping, so tabs and pages stay paired. FragmentPagerAdapter calls getItem only
     * when the manager holds no fragment for that position yet.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentCouponSuccess();
                case 1:
                    return new FragmentCouponPending();
                default:
                    return new FragmentError();
            }
        }

        @Override
        public int getCount() {
            // Must match the cases above: 3 gives positions 0 to 2, with 2 taking the default
            // branch in both switches.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SUCCESS";
                case 1:
                    return "PENDING";
                default:
                    return "ERROR";
            }
        }
    }
}
