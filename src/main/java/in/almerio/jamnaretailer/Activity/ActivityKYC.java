/*
 * Shows the shop KYC screen. It sets the toolbar as the action bar, puts a FragmentShopKYC into
 * the jaisarthi_kyc_layout container in one fragment transaction, and closes itself when the back
 * arrow is tapped.
 */
package in.almerio.jamnaretailer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.almerio.jamnaretailer.Fragment.FragmentDashboard;
import in.almerio.jamnaretailer.Fragment.FragmentShopKYC;
import in.almerio.jamnaretailer.R;

public class ActivityKYC extends AppCompatActivity {

    public static ImageView backArrow;
    public static LinearLayout linearProfile;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView profile;
    FragmentManager manager;
    FragmentDashboard fragmentDashboard;
    FragmentShopKYC fragmentShopKYC;
    FragmentTransaction transaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);
        manager=getSupportFragmentManager();
        setSupportActionBar(findViewById(R.id.toolbar));
        backArrow=findViewById(R.id.backarrow);
        fragmentDashboard=new FragmentDashboard();
        fragmentShopKYC =new FragmentShopKYC();
        transaction=manager.beginTransaction();
        // replace removes any fragment already in the container, such as one restored from
        // savedInstanceState, before adding this new instance.
        transaction.replace(R.id.jaisarthi_kyc_layout, fragmentShopKYC);
        transaction.commit();
        // backArrow is a static field, so each new ActivityKYC overwrites it. Tapping it finishes
        // this screen and returns to the one below it on the back stack.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });

    }
}
