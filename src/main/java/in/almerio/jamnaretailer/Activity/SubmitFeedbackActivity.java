/*
 * Collects a star rating and a message from the retailer and posts them with the saved user id.
 * When the server answers 200, the login info shared through SubmitOTPActivity.UserInfo is flagged
 * as having given feedback and saved back to preferences. The app then opens JaiSarthiHomeActivity
 * with every earlier activity closed. Any other outcome leaves the user on this screen.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Fragment.FragmentDashboard;
import in.almerio.jamnaretailer.Fragment.FragmentShopKYC;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.Model.LoginResponse;
import in.almerio.jamnaretailer.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class SubmitFeedbackActivity extends AppCompatActivity {

    public LinearLayout backArrow;
    public static LinearLayout linearProfile;
    FragmentManager manager;
    FragmentTransaction transaction;
    TabLayout tabLayout;
    RatingBar ratingBar;
    ViewPager viewPager;
    ImageView profile;
    Dialog dialog;
    Utilities utilities;
    DialogClass dialogClass;
    Button btn;
    EditText edtMessage;
    FragmentDashboard fragmentDashboard;

    FragmentShopKYC fragmentShopKYC;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        manager = getSupportFragmentManager();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backArrow = findViewById(R.id.backarrow);
        ratingBar = findViewById(R.id.ratingBar);
        btn = findViewById(R.id.btn);
        edtMessage = findViewById(R.id.edtMessage);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        utilities = new Utilities(this);
        dialogClass = new DialogClass();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar returns 0.0 until a star is chosen, so an untouched bar blocks sending.
                if (ratingBar.getRating() == 0.0) {
                    Toast.makeText(SubmitFeedbackActivity.this, "Please select rating", Toast.LENGTH_SHORT).show();

                } else if (edtMessage.getText().toString().equalsIgnoreCase("")) {
                    // Only a completely empty message is refused; text made only of spaces passes.
                    Toast.makeText(SubmitFeedbackActivity.this, "Please enter Message", Toast.LENGTH_SHORT).show();

                } else {
                    // Reached only when both a rating and a message are present.
                    Submitfeedback();
                }
            }
        });

    }

    private void Submitfeedback() {
        // When offline, the method returns before the progress dialog, so nothing shows and
        // nothing is sent.
        if (!utilities.isOnline())
            return;
        // The dialog is kept in a field so the callback can close it.
        dialog = dialogClass.progresesDialog(SubmitFeedbackActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", StaticSharedpreference.getInfo("UserId", SubmitFeedbackActivity.this));
        // getRating returns a float, so four stars goes out as "4.0".
        params.put("rating", "" + ratingBar.getRating());
        params.put("message", "" + edtMessage.getText().toString());

        ApiClient.Submitfeedback(params, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> data, String error) {
                // The dialog is dismissed first, whatever the outcome; only a 200 moves on.
                dialog.dismiss();
                if (data != null && error == null) {
                    if (data.code() == 200) {
                        // The static login info is set by SubmitOTPActivity, or read back from
                        // "USERINFO" after a restart. It is marked as having given feedback and
                        // saved again under "USERINFO", so the stored copy matches.
                        if (SubmitOTPActivity.UserInfo == null) {
                            SubmitOTPActivity.UserInfo = new Gson().fromJson(StaticSharedpreference.getInfo("USERINFO", SubmitFeedbackActivity.this), LoginResponse.UserInfo.class);
                        }
                        // Only the feedback flag changes; every other user field stays as loaded.
                        SubmitOTPActivity.UserInfo.setFeedback(true);
                        Gson gson = new Gson();
                        String json = gson.toJson(SubmitOTPActivity.UserInfo);
                        StaticSharedpreference.saveInfo("USERINFO",json,SubmitFeedbackActivity.this);
                        Log.v("akram", "succ " + (SubmitOTPActivity.UserInfo.isFeedback()));

                        startActivity(new Intent(SubmitFeedbackActivity.this, JaiSarthiHomeActivity.class));
                        // finishAffinity closes this activity and every one below it in the task,
                        // so Back from home cannot return to feedback or login.
                        finishAffinity();

                    }
                }
            }
        }, this);
    }
}
