/*
 * Second login step. The mobile number arrives in the "mobile" extra, and the typed OTP is posted
 * as the password. A 200 reply stores the user in the static UserInfo field, which
 * SubmitFeedbackActivity also updates, and saves it to shared preferences along with the id, type,
 * region, status and access token. The numeric account status then picks the next screen: 9 goes
 * home or to feedback, 7 shows a pending-KYC notice and clears preferences, and 5 opens the KYC
 * form. "Resend" asks the server to send a new OTP for the same number.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Fragment.FragmentShopKYC;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.Model.LoginResponse;
import in.almerio.jamnaretailer.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class SubmitOTPActivity extends AppCompatActivity {

    Button submitotp;
    FragmentManager manager;
    FragmentTransaction transaction;
    FragmentShopKYC fragmentShopKYC;

    TextView tvOtp, TvResend;
    EditText edtOTP;
    CardView cardGetOtp;
    DialogClass dialogClass;
    Dialog dialog;
    Utilities utilities;

    /**
     * Static, so the logged-in user can be reached from other screens while the process lives.
     * After a restart it is null until read back from "USERINFO".
     */
    public static LoginResponse.UserInfo UserInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_otp_activity);
        initViews();
    }

    private void initViews() {
        manager = getSupportFragmentManager();
        submitotp =findViewById(R.id.submit_otp);
        edtOTP = findViewById(R.id.edt_OTP);
        TvResend = findViewById(R.id.TvResend);

        fragmentShopKYC = new FragmentShopKYC();
        submitotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; length and digits are left for the server to
                // check.
                if (edtOTP.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(SubmitOTPActivity.this, "Please enter valid OTP", Toast.LENGTH_SHORT).show();

                }else {
                    retailerLogin();
                }


            }
        });

        TvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateRetailer();
            }
        });

        utilities = new Utilities(this);
        dialogClass = new DialogClass();

    }

    /**
     * Every branch of the callback dismisses the progress dialog, whether the reply is 200,
     * another code, or null or an error.
     */
    private void retailerLogin() {
        if (!utilities.isOnline())
            return;
        dialog = dialogClass.progresesDialog(SubmitOTPActivity.this);
        Map<String, String> params = new HashMap<>();


        // Concatenating with "" turns the extra into text, so a missing extra is sent as the text
        // "null".
        params.put("mobile", "" + getIntent().getStringExtra("mobile"));
        // The OTP travels in the "password" field.
        params.put("password", edtOTP.getText().toString());

        ApiClient.retailerLogin(params, new APIResultLitener<LoginResponse>() {
            @Override
            public void onAPIResult(Response<LoginResponse> data, String error) {

                if (data != null && error == null) {
                    if (data.code() == 200) {
                        dialog.dismiss();

                        UserInfo = data.body().getUserinfo();
                        Gson gson = new Gson();
                        String json = gson.toJson(UserInfo);

                        // Other screens read these keys back; "UserId" is the value later sent as
                        // customer_id by the feedback and voucher requests.
                        StaticSharedpreference.saveInfo("regionId", "" + UserInfo.getRegionId(), SubmitOTPActivity.this);
                        StaticSharedpreference.saveInfo("customerType", "" + UserInfo.getCustomerType(), SubmitOTPActivity.this);
                        StaticSharedpreference.saveInfo("USERINFO", json, SubmitOTPActivity.this);
                        StaticSharedpreference.saveInfo("Status", "" + data.body().getUserinfo().getStatus(), SubmitOTPActivity.this);
                        StaticSharedpreference.saveInfo("UserId", "" + UserInfo.getId(), SubmitOTPActivity.this);
                        StaticSharedpreference.saveInfo("UserType", "" + UserInfo.getCustomerType(), SubmitOTPActivity.this);
                        StaticSharedpreference.saveInfo("AccessToken", "" + UserInfo.getAccessToken(), SubmitOTPActivity.this);

                        Type type = new TypeToken<LoginResponse.UserInfo>() {
                        }.getType();
                        // The saved JSON is parsed straight back, and this copy is used only by
                        // the log line under status 9.
                        LoginResponse.UserInfo savedUserInfo = gson.fromJson(StaticSharedpreference.getInfo("USERINFO", SubmitOTPActivity.this), type);

                        // Statuses other than 9, 7 and 5 close the dialog and leave the user here
                        // with no message.
                        if (data.body().getUserinfo().getStatus()==9) {
                            Log.v("akram","spe "+savedUserInfo.getEmail());
                            // isFeedback comes from the server reply, so a retailer who has
                            // already rated goes straight home. Both paths use finishAffinity, so
                            // Back cannot return to login.
                            if (UserInfo.isFeedback()){
                                startActivity(new Intent(SubmitOTPActivity.this, JaiSarthiHomeActivity.class));
                                finishAffinity();
                            }else{
                                startActivity(new Intent(SubmitOTPActivity.this, SubmitFeedbackActivity.class));
                                finishAffinity();
                            }

                        } else if (data.body().getUserinfo().getStatus() ==7) {

                            alertDialog("Jai Sarthi", "Your KYC varification is underprocess. You will be able to use application once it got approved after 48 hours.", SubmitOTPActivity.this);

                            // Preferences are cleared as soon as the dialog is shown, not when OK
                            // is pressed, so the saved login is gone while the notice is still on
                            // screen.
                            StaticSharedpreference.deleteSharedPreference(SubmitOTPActivity.this);
                        } else if (data.body().getUserinfo().getStatus()==5) {

                            Intent intent = new Intent(SubmitOTPActivity.this, ActivityKYC.class);
                            startActivity(intent);
                            // finish closes only this screen, unlike the finishAffinity calls
                            // above.
                            finish();
                        }


                    } else {
                        dialog.dismiss();
                        try {
                            // A non-200 reply is expected to carry a JSON error body with "status"
                            // and "message", shown as the alert's title and text. Any read or
                            // parse failure is caught and only printed.
                            JSONObject jsonObject = new JSONObject(data.errorBody().string());
                            dialogClass.alertDialog(jsonObject.getString("status"),jsonObject.getString("message"),SubmitOTPActivity.this,false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    dialog.dismiss();
                }

            }
        }, this);
    }

    /**
     * A non-cancelable alert whose only way out is OK, which opens LoginMobileActivity and closes
     * this screen.
     */
    public void alertDialog(String title, String msg, final Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(SubmitOTPActivity.this, LoginMobileActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Asks the server to send the OTP again. A 200 shows "OTP Sent", and any other code shows the
     * server's error in the same way as login.
     */
    private void validateRetailer() {
        if (!utilities.isOnline())
            return;
        dialog = dialogClass.progresesDialog(SubmitOTPActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "" + getIntent().getStringExtra("mobile"));

        ApiClient.validateRetailer(params, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> data, String error) {
                if (data != null && error == null) {
                    if (data.code() == 200) {
                        dialog.dismiss();
                        Toast.makeText(SubmitOTPActivity.this, "OTP Sent", Toast.LENGTH_SHORT).show();

                    } else {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(data.errorBody().string());
                            dialogClass.alertDialog(jsonObject.getString("status"),jsonObject.getString("message"),SubmitOTPActivity.this,false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    dialog.dismiss();

                }
            }
        }, this);
    }
}
