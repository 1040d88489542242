/*
 * Hosts the signed-in home screen: a navigation drawer plus one container, jaisarthi_home_layout,
 * whose fragment is swapped by the drawer rows and the profile icon. onCreate binds the views,
 * fills the drawer header from SubmitOTPActivity.UserInfo, creates one instance of most fragments
 * for reuse, and finally places the dashboard in the container. Several views are held in public
 * static fields so other classes can reach them, and onResume refreshes the notification badge
 * from a stored count. Logout calls the server and, on a 200 reply, clears the Jamna_Retailer
 * preferences and returns to the mobile login screen.
 */
package in.almerio.jamnaretailer.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Fragment.FragmentAboutUs;
import in.almerio.jamnaretailer.Fragment.FragmentDashboard;
import in.almerio.jamnaretailer.Fragment.FragmentFAQ;
import in.almerio.jamnaretailer.Fragment.FragmentOwnerKYC;
import in.almerio.jamnaretailer.Fragment.FragmentProfile;
import in.almerio.jamnaretailer.Fragment.FragmentShopKYC;
import in.almerio.jamnaretailer.Fragment.FragmentSupport;
import in.almerio.jamnaretailer.Fragment.FragmentTermsCondition;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class JaiSarthiHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These are static so code outside this activity can open the drawer or change these views.
     * Each onCreate overwrites them with the newest instance's views.
     */
    public static DrawerLayout drawerLayout;
    public static ActionBarDrawerToggle toggle;
    FragmentShopKYC fragmentShopKYC;
    FragmentManager manager;
    FragmentTransaction transaction;
    public static ImageView burger;
    public static LinearLayout backArrow;
    FragmentOwnerKYC fragmentOwnerKYC;
    public static LinearLayout linearProfile;
    FragmentAboutUs fragmentAboutUs;
    ImageView profile;
    RelativeLayout navlogout, navTC, navaboutus, navsupport, navfaq;
    FragmentSupport fragmentSupport;
    FragmentDashboard fragmentDashboard;
    FragmentFAQ fragmentFAQ;
    FragmentProfile fragmentProfile;
    TextView EdtName, EdtMobile;
    Button button1;
    TextView  badge_notification_1;
    RelativeLayout badge_layout1;
    private SharedPreferences.Editor editor;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaisarthi_home_activity);
        button1=findViewById(R.id.button1);
        badge_notification_1=findViewById(R.id.badge_notification_1);
        badge_layout1=findViewById(R.id.badge_layout1);
        //...................................Notification Screen.................................//
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JaiSarthiHomeActivity.this, NotificationActivity.class));
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        linearProfile = findViewById(R.id.linearProfile);
        setSupportActionBar(toolbar);
        preferences = getSharedPreferences("Jamna", MODE_PRIVATE);
        editor = preferences.edit();
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        manager = getSupportFragmentManager();
        burger = findViewById(R.id.icBurger);
        profile = findViewById(R.id.profile);
        navaboutus = findViewById(R.id.nav_aboutus);
        navsupport = findViewById(R.id.nav_support);
        navfaq = findViewById(R.id.nav_faq);
        navlogout = findViewById(R.id.nav_logout);
        navTC = findViewById(R.id.navTC);
        backArrow = findViewById(R.id.backarrow);
        EdtName = findViewById(R.id.Edt_name);
        EdtMobile = findViewById(R.id.Edt_mobileno);

        // String concatenation turns a null name or mobile number into the text null rather than
        // an empty field.
        EdtName.setText("" + SubmitOTPActivity.UserInfo.getName());
        EdtMobile.setText("" + SubmitOTPActivity.UserInfo.getMobile());

        // Each of these fragments is built once here and reused on every tap, so it keeps its
        // fields between visits. The terms-and-conditions fragment is instead created fresh on
        // each tap.
        fragmentShopKYC = new FragmentShopKYC();
        fragmentOwnerKYC = new FragmentOwnerKYC();
        fragmentAboutUs = new FragmentAboutUs();
        fragmentSupport = new FragmentSupport();
        fragmentDashboard = new FragmentDashboard();
        fragmentFAQ = new FragmentFAQ();
        fragmentProfile = new FragmentProfile();

        burger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        navaboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed first so the swapped-in fragment is not left hidden behind
                // it.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                // replace removes whatever fragment is in the container, and addToBackStack lets
                // the back button undo the swap and bring the previous fragment back.
                transaction.replace(R.id.jaisarthi_home_layout, fragmentAboutUs);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
        navsupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                transaction = manager.beginTransaction();
                transaction.replace(R.id.jaisarthi_home_layout, fragmentSupport);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
        navTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                transaction = manager.beginTransaction();
                transaction.replace(R.id.jaisarthi_home_layout, new FragmentTermsCondition());
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the drawer rows above, this does not close the drawer; it only swaps in
                // the shared profile fragment.
                transaction = manager.beginTransaction();
                transaction.replace(R.id.jaisarthi_home_layout, fragmentProfile);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        navfaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in the FAQ fragment with the same back-stack behaviour, leaving the drawer
                // state unchanged.
                transaction = manager.beginTransaction();
                transaction.replace(R.id.jaisarthi_home_layout, fragmentFAQ);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
        navlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });

        // The dashboard is committed without addToBackStack, so it is the base state: back from it
        // leaves the activity instead of emptying the container.
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.jaisarthi_home_layout, fragmentDashboard);

        transaction.commit();

    }

    private void logoutUser() {
        // Works on the Jamna_Retailer preferences file, not the Jamna file held in the preferences
        // field.
        SharedPreferences sharedPreferences = getSharedPreferences("Jamna_Retailer", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        final Map<String, String> params = new HashMap<>();
        params.put("customer_id", StaticSharedpreference.getInfo("UserId",this));
        // Only logs the Id value from that file; it plays no part in the request.
        Log.v("tester", "user id "+sharedPreferences.getString("Id", ""));
        // The access token and customer id both come from StaticSharedpreference. On any reply
        // other than a 200, nothing happens and the user stays on this screen.
        ApiClient.logoutUser(StaticSharedpreference.getInfo("AccessToken", this),params, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String msg) {
                if (response != null && msg == null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // commit writes the cleared preferences synchronously before the login
                        // screen starts, and finish removes the home screen so back cannot return
                        // to it.
                        editor.clear();
                        editor.commit();
                        startActivity(new Intent(JaiSarthiHomeActivity.this, LoginMobileActivity.class));
                        finish();

                    }
                }

            }
        }, this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Closes the drawer for menu items. Returning false tells NavigationView not to mark the
        // tapped item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    //....................... counter for notification......................//
    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the badge reflects a count another screen may
        // have changed. Zero hides the badge, any other count below 10 shows the bare number (e.g.
        // 5 gives "5"), and 10 or more gets a leading space (e.g. 12 gives " 12").
        int notificationCount= StaticSharedpreference.getInt("notificationCount",this);
        if (notificationCount==0){
            badge_notification_1.setVisibility(View.GONE);
        }else{
            badge_notification_1.setVisibility(View.VISIBLE);
            if (notificationCount<10){
                badge_notification_1.setText(notificationCount+"");
            }else{
                badge_notification_1.setText(" "+notificationCount);

            }
        }
        // Made visible on each resume, whatever a fragment set it to earlier.
        linearProfile.setVisibility(View.VISIBLE);
        super.onResume();

    }
}
