/*
 * Shows one voucher's logo, title, details and terms link, all taken from the launching intent's
 * extras, and asks for a 6-character PIN. When READ_PHONE_STATE is already granted it reads up to
 * two SIM numbers, which are later sent with the PIN. On opening, and on each Resend tap,
 * activeCoupons posts the customer and voucher ids. Submit calls verifyCouponCode; on success it
 * flags VoucherListActivity for a reload, opens ScratchCardActivity with the same extras plus a
 * timestamp, and finishes.
 */
package in.almerio.jamnaretailer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.Model.VoucherModel;
import in.almerio.jamnaretailer.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class VoucherActivateActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Button btnSubmit;
    EditText edtPIN;
    TextView tvResend,tvWorth,tvTC;
    LinearLayout linearBack;
    TextView tvTitle;
    ImageView imgLogo;
    /**
     * Overwritten by each request with its new progress dialog; each callback dismisses whatever
     * this field holds when the reply arrives.
     */
    Dialog dialog;
    Utilities utilities;
    DialogClass dialogClass;
    List<VoucherModel.Coupon> voucherModels=new ArrayList<>();
    /**
     * Both stay null when the permission is missing or no SIM is active; verifyCouponCode then
     * sends the text "null" for them.
     */
    String mobileFirst,mobileSecond;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_activate);
        initViews();
    }

    private void initViews() {
        tvResend=findViewById(R.id.tvResend);
        linearBack=findViewById(R.id.linearBack);
        recyclerView=findViewById(R.id.recyclerView);
        edtPIN=findViewById(R.id.edtPIN);
        btnSubmit=findViewById(R.id.btnSubmit);
        tvTitle=findViewById(R.id.tvTitle);
        tvWorth=findViewById(R.id.tvWorth);
        tvTC=findViewById(R.id.tvTC);
        imgLogo=findViewById(R.id.imgLogo);

        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The caller must pass "img", "title" and "details" extras, since nothing else fills the
        // logo and texts.
        Glide.with(this).load(getIntent().getStringExtra("img")).into(imgLogo);

        tvTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VoucherActivateActivity.this,TermConditionActivity.class);
                // A missing "tc" extra is passed on as null, so the terms screen stays empty.
                intent.putExtra("tc", getIntent().getStringExtra("tc"));
                startActivity(intent);
            }
        });
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvWorth.setText(getIntent().getStringExtra("details"));

        // The permission is only checked here, never requested, so without a prior grant no
        // numbers are read.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ){
            // On API 22 and newer the active subscriptions can give two numbers; older versions
            // read only the single line number.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = SubscriptionManager.from(getApplicationContext());
                List<SubscriptionInfo> subsInfoList = sManager.getActiveSubscriptionInfoList();
                Log.d("Test","Current list = " + subsInfoList);
                // The list is null when no SIM is active
                if (subsInfoList != null) {
                    // Only indices 0 and 1 are stored, so with three active subscriptions the
                    // third number is dropped.
                    for(int subscriptionIdx=0; subscriptionIdx<subsInfoList.size(); subscriptionIdx++ ){
                        if(subscriptionIdx==0)
                              mobileFirst = subsInfoList.get(0).getNumber();
                        else if(subscriptionIdx==1)
                              mobileSecond = subsInfoList.get(1).getNumber();
                    }
                }
            }else {
                TelephonyManager  tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                mobileFirst = tMgr.getLine1Number();
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check runs first, then a length check on characters only; "12345" gets
                // the six-digit message and any 6-character text reaches verifyCouponCode.
                if(edtPIN.getText().toString().equals(""))
                    Toast.makeText(VoucherActivateActivity.this, "Please enter PIN", Toast.LENGTH_SHORT).show();
                else if(edtPIN.getText().toString().length()!=6)
                    Toast.makeText(VoucherActivateActivity.this, "Please enter 6 digit PIN", Toast.LENGTH_SHORT).show();
                else
                    verifyCouponCode();
            }
        });

        // These must exist before activeCoupons() below, which uses both; calling it earlier would
        // hit null fields.
        utilities = new Utilities(this);
        dialogClass = new DialogClass();

        activeCoupons();

        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeCoupons();
            }
        });
    }

    /**
     * Returns without showing anything when offline; otherwise it shows a progress dialog and
     * posts the stored user id and the "id" extra.
     */
    private void activeCoupons() {
        if (!utilities.isOnline())
            return;
        dialog=dialogClass.progresesDialog(this);
        Map<String, String> request = new HashMap<>();
        request.put("customer_id", StaticSharedpreference.getInfo("UserId",this));
        request.put("vouchers_id", getIntent().getStringExtra("id"));
        ApiClient.activeCoupons(request, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String errorMsg) {

                // The dialog is dismissed on every reply. The response body is not read.
                dialog.dismiss();
            }
        },this);
    }

    /**
     * Sends the PIN as "otp" with customer id, voucher id, both phone numbers and the Android ID;
     * offline it returns with no message.
     */
    private void verifyCouponCode() {
        if (!utilities.isOnline())
            return;
        dialog=dialogClass.progresesDialog(this);
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> request = new HashMap<>();
        request.put("customer_id", StaticSharedpreference.getInfo("UserId",this));
        request.put("vouchers_id", getIntent().getStringExtra("id"));
        // Concatenating with "" turns a null number into the string "null", so the map never holds
        // a null value.
        request.put("primary_mobile",""+mobileFirst);
        request.put("other_mobile",""+mobileSecond);
        request.put("device_id",""+android_id);
        request.put("otp", edtPIN.getText().toString());
        ApiClient.verifyCouponCode(request, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String errorMsg) {

                dialog.dismiss();
                // A null response or non-null errorMsg only closes the dialog; the user gets no
                // message.
                if (response != null && errorMsg == null) {
                    // A body "status" of "error", or another HTTP code, shows the server's
                    // "message"; any other status value on HTTP 200 counts as success.
                    if (response.code() == 200) {

                        if(response.body().get("status").getAsString().equals("error")){
                            dialogClass.alertDialog("Error",
                                    response.body().get("message").getAsString(),
                                    VoucherActivateActivity.this,  false);
                        }
                        else {

                            // The activation time is formatted with the device's default time zone
                            // and passed on as the "date" extra.
                            Date c = Calendar.getInstance().getTime();
                            System.out.println("Current time => " + c);

                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String formattedDate = df.format(c);
                            // VoucherListActivity reads this static flag in onResume and reloads
                            // its list when the user returns to it.
                            VoucherListActivity.isRefreshAPI=true;
                            Intent intent = new Intent(VoucherActivateActivity.this, ScratchCardActivity.class);
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            intent.putExtra("details",getIntent().getStringExtra("details"));
                            intent.putExtra("img", getIntent().getStringExtra("img"));
                            intent.putExtra("id", getIntent().getStringExtra("id"));
                            intent.putExtra("code", getIntent().getStringExtra("code"));
                            intent.putExtra("view", getIntent().getStringExtra("view"));
                            // "pos" is forwarded as an int, and is -1 when the caller gave none.
                            intent.putExtra("pos", getIntent().getIntExtra("pos",-1));
                            intent.putExtra("date", formattedDate);
                            startActivity(intent);
                            // Finishing removes the PIN screen, so Back from the scratch card does
                            // not return here.
                            finish();
                        }
                    } else {
                        try {
                            // If the error body is not JSON or has no "message", the exception is
                            // only printed and no dialog is shown.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            dialogClass.alertDialog("Error", jsonObject.getString("message"), VoucherActivateActivity.this, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        },this);
    }
}
