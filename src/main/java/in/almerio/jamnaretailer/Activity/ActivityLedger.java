/*
 * Shows the retailer's coupon and invoice ledger in two parts. onCreate loads a web page keyed by
 * the stored UserId into a WebView. The custom WebViewClient creates a progress dialog and
 * dismisses it when a page finishes. onCreate also sets up a two-tab ViewPager, where
 * SectionsPagerAdapter builds a coupon fragment for the first tab and an invoice fragment for the
 * second. Both the back arrow and the profile area just finish the activity.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.almerio.jamnaretailer.Fragment.FragmentCoupon;
import in.almerio.jamnaretailer.Fragment.FragmentDashboard;
import in.almerio.jamnaretailer.Fragment.FragmentInvoice;
import in.almerio.jamnaretailer.Fragment.FragmentProfile;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.R;

public class ActivityLedger extends AppCompatActivity {

    public static LinearLayout backArrow;
    public static LinearLayout linearProfile;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView profile;
    FragmentManager manager;
    FragmentDashboard fragmentDashboard;
    FragmentInvoice fragmentInvoice;
    FragmentCoupon fragmentCoupon;
    FragmentProfile fragmentProfile;
    FragmentTransaction transaction;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    DialogClass dialogClass;
    Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);
        manager = getSupportFragmentManager();
        WebView webView=findViewById(R.id.webview);
         // The customer id is read from StaticSharedpreference under the key UserId and appended
         // to the query string as is, so the page shown depends on the id stored for the current
         // user.
         webView.loadUrl("https://retailer-portal.example/coupons?customer_id="+ StaticSharedpreference.getInfo("UserId",this));
         webView.getSettings().setJavaScriptEnabled(true);
         // The client is constructed here, so its progress dialog is created as the first load
         // begins, and onPageFinished dismisses it.
         webView.setWebViewClient(new CustomWebViewClient());
        Toolbar toolbar = findViewById(R.id.toolbar);
        linearProfile = findViewById(R.id.linearProfile);
        setSupportActionBar(toolbar);
        backArrow = findViewById(R.id.backarrow);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        fragmentProfile = new FragmentProfile();
        fragmentDashboard = new FragmentDashboard();
        fragmentCoupon = new FragmentCoupon();
        fragmentInvoice = new FragmentInvoice();

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // FragmentPagerAdapter keeps the fragments it creates in the manager and calls getItem
        // only for a page that has no fragment yet. mViewPager and viewPager both come from
        // R.id.viewPager, so they are the same view.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, each titled by getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Keeps WebView navigation inside this activity and ties the progress dialog to page loads.
     * Its constructor writes the outer dialogClass and dialog fields.
     */
    private class CustomWebViewClient extends WebViewClient {
        public CustomWebViewClient() {
            dialogClass = new DialogClass();
            dialog = dialogClass.progresesDialog(ActivityLedger.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true stops the WebView from handing the link to
            // another app, so each followed link opens in this same WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Called for each finished page, including followed links; the dialog made in the
            // constructor is dismissed when the first page finishes.
            dialog.dismiss();
            super.onPageFinished(view, url);

        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment f = null;

            switch (position) {
                case 0:
                    f = new FragmentCoupon();
                    break;

                default:
                    return new FragmentInvoice();
            }


            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            CharSequence s = null;

            // Titles follow getItem's order; a position other than 0 or 1 returns null.
            switch (position) {
                case 0:
                    s = "Coupon";
                    break;
                case 1:
                    s = "Invoice";

            }


            return s;
        }
    }
}
