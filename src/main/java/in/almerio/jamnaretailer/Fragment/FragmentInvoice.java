/*
 * Hosts a two-page ViewPager that splits invoices into a success tab and a pending tab.
 * onCreateView attaches SectionsPagerAdapter through the child fragment manager, so the page
 * fragments are owned by this fragment rather than the activity. It then switches the shared
 * toolbar to back-arrow mode. onResume shows the profile bar again on each return.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.R;

public class FragmentInvoice  extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invoice, container, false);
        ViewPager viewPager = view.findViewById(R.id.container_main);
        viewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));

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
        JaiSarthiHomeActivity.linearProfile.setVisibility(View.VISIBLE);
    }



    /**
     * Maps pager positions to page fragments and tab titles. getItem and getPageTitle must keep
     * the same order, or tabs would be labelled with the wrong list.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the success page. Any other position falls through to the pending
            // page, which with a count of 2 means position 1.
            switch (position) {
                case 0: {
                    return new FragmentInvoiceSuccess();
                }
                default: {
                    return new FragmentInvoicePending();
                }
            }
        }

        @Override
        public int getCount() {
            // Adding a third page means raising this count and adding a case in both getItem and
            // getPageTitle; until then the default branches would turn it into a second pending
            // page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles follow the order of getItem: 0 is SUCCESS and every other position is
            // PENDING.
            switch (position) {
                case 0:
                    return "SUCCESS";
                default:
                    return "PENDING";
            }
        }
    }



}
