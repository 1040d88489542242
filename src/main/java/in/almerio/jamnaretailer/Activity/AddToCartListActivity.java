/*
 * Shows the redemption cart and takes a redemption through OTP confirmation. Submitting a
 * non-empty cart sums points times quantity over the shared cart list and asks the server to send
 * an OTP for that total. On success it opens an OTP dialog, and the typed code is validated
 * against the same total. A validation response other than "Otp not matched" then sends the cart's
 * item ids and quantities along with the customer id and scheme id. The point summary and scheme
 * id come from static fields that CategoryActivity fills when it loads, so this screen shows
 * whatever that screen last stored.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Adapter.AddToCartItemAdapter;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.Model.CustomerRedeemRequestModel;
import in.almerio.jamnaretailer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class AddToCartListActivity extends AppCompatActivity {

    RecyclerView recyclerview;
    ImageView imgBack;
    CardView cardSubmit;
    /**
     * Public static, so they can be reached from outside this class; each onCreate rebinds them to
     * the views of the newest instance.
     */
    public static TextView tvOtp, tvRedeemedValue, tvBalanceValue;
    TextView tvRs;
    Utilities utilities;
    DialogClass dialogClass;
    Dialog dialog;
    /**
     * Total points of the last OTP request. redeemOtpGenerate resets it to zero and sums it, and
     * its callback reads it when opening the OTP dialog.
     */
    int points = 0;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cart_list);

        recyclerview = findViewById(R.id.recyclerview);
        imgBack = findViewById(R.id.imgBack);
        cardSubmit = findViewById(R.id.cardSubmit);
        tvOtp = findViewById(R.id.tvOtp);
        tvRedeemedValue = findViewById(R.id.tvRedeemedValue);
        tvBalanceValue = findViewById(R.id.tvBalanceValue);
        tvRs = findViewById(R.id.tvRs);

        LinearLayoutManager layoutManager = new LinearLayoutManager(AddToCartListActivity.this);
        recyclerview.setLayoutManager(layoutManager);

        AddToCartItemAdapter addToCartItemAdapter = new AddToCartItemAdapter(AddToCartListActivity.this);
        recyclerview.setAdapter(addToCartItemAdapter);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // availablePoints already holds the text CategoryActivity displayed, including its line
        // break and "Points" suffix, so it is copied as is.
        tvOtp.setText(CategoryActivity.availablePoints);

        cardSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart is the static list shared with AddToCartActivity; an empty cart stops
                // here and no request is sent.
                if (AddToCartActivity.itemsCart.size() == 0) {
                    Toast.makeText(AddToCartListActivity.this, "Please add Product", Toast.LENGTH_SHORT).show();
                } else {
                    redeemOtpGenerate(true);

                }
            }
        });

        utilities = new Utilities(AddToCartListActivity.this);
        dialogClass = new DialogClass();
    }


    /**
     * Runs from the OTP dialog's submit button with the typed code and the total captured when the
     * dialog opened. A 200 whose message is exactly "Otp not matched" keeps the dialog open, and
     * any other 200 message counts as a match. A non-200 response or a failed call only closes the
     * progress dialog, leaving the OTP dialog open for another try.
     */
    private void redeemOtpValidate(String otp, int value) {
        if (!utilities.isOnline())
            return;
        dialog = dialogClass.progresesDialog(AddToCartListActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", "" + SubmitOTPActivity.UserInfo.getMobile());
        map.put("points", "" + value);
        map.put("otp", "" + otp);

        ApiClient.redeemOtpValidate(map, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> result, String error) {
                dialog.dismiss();
                if (result != null && error == null) {
                    if (result.code() == 200) {

                        if (result.body().get("message").getAsString().equals("Otp not matched")) {
                            Toast.makeText(AddToCartListActivity.this, "Otp not matched", Toast.LENGTH_SHORT).show();

                        } else {
                            // alertDialog is the OTP dialog built by showOtpDialog, the only place
                            // this validation is started from.
                            alertDialog.dismiss();
                            redeemPointsAvailable();

                        }
                    }
                }
            }
        }, AddToCartListActivity.this);
    }


    /**
     * openDialog is true on first submit, which opens the OTP dialog once the request succeeds. A
     * resend passes false, so only a new OTP is requested and no second dialog is opened.
     */
    private void redeemOtpGenerate(boolean openDialog) {
        if (!utilities.isOnline())
            return;
        dialog = dialogClass.progresesDialog(AddToCartListActivity.this);
        points = 0;
        // Example: an item worth 50 points with quantity 2 and one worth 30 with quantity 1 give
        // 50*2 + 30*1 = 130, sent as the string "130".
        for (int i = 0; i < AddToCartActivity.itemsCart.size(); i++) {
            int value = AddToCartActivity.itemsCart.get(i).getPoints() * AddToCartActivity.itemsCart.get(i).getQuantity();
            points += value;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", "" + SubmitOTPActivity.UserInfo.getMobile());
        map.put("points", "" + points);

        ApiClient.redeemOtpGenerate(map, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> result, String error) {
                // The progress dialog closes on every response, and the OTP dialog opens only when
                // the request returned 200.
                dialog.dismiss();
                if (result != null && error == null) {
                    if (result.code() == 200) {

                        if (openDialog) {
                            showOtpDialog(AddToCartListActivity.this, points);
                        }
                    }
                }
            }
        }, AddToCartListActivity.this);
    }

    /**
     * Final step after a matched OTP. Each cart entry becomes an item with its id and quantity as
     * strings, sent with the customer id from shared preferences and the scheme id
     * CategoryActivity picked. On 200 the cart is cleared and isRdeemSucc tells CategoryActivity
     * to go home on back. finishAffinity then finishes this activity and those beneath it, so the
     * freshly started CategoryActivity remains. Other responses close the progress dialog and show
     * the server's status and message when the error body parses as JSON.
     */
    private void redeemPointsAvailable() {
        if (!utilities.isOnline())
            return;
        dialog = dialogClass.progresesDialog(AddToCartListActivity.this);
        CustomerRedeemRequestModel customerRedeemRequestModel = new CustomerRedeemRequestModel();
        ArrayList<CustomerRedeemRequestModel.Items> arrayList = new ArrayList<>();
        for (int i = 0; i < AddToCartActivity.itemsCart.size(); i++) {
            CustomerRedeemRequestModel.Items items = new CustomerRedeemRequestModel.Items();
            items.setItemId("" + AddToCartActivity.itemsCart.get(i).getItemId());
            items.setQuantity("" + AddToCartActivity.itemsCart.get(i).getQuantity());
            arrayList.add(items);
        }
        customerRedeemRequestModel.setItems(arrayList);
        customerRedeemRequestModel.setCustomerId(StaticSharedpreference.getInfo("UserId", AddToCartListActivity.this));
        customerRedeemRequestModel.setRedeemptionId(CategoryActivity.redeemptionId);

        ApiClient.customerRedeem(customerRedeemRequestModel, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> result, String error) {
                if (result != null && error == null) {
                    if (result.code() == 200) {
                        Toast.makeText(AddToCartListActivity.this, "Product Redeemed Successfully", Toast.LENGTH_SHORT).show();
                        AddToCartActivity.itemsCart.clear();
                        CategoryActivity.isRdeemSucc = true;
                        startActivity(new Intent(AddToCartListActivity.this, CategoryActivity.class));
                        finishAffinity();

                    } else {
                        dialog.dismiss();
                        try {
                            JSONObject jObjError = new JSONObject(result.errorBody().string());
                            dialogClass.alertDialog(jObjError.getString("status"), jObjError.getString("message"), AddToCartListActivity.this, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }, AddToCartListActivity.this);
    }


    /**
     * Builds and shows the OTP dialog and keeps it in alertDialog so a matched validation can
     * close it. Submit with an empty field only shows a toast, and resend asks for a new OTP
     * without opening another dialog. Back or an outside touch dismisses it, ending the flow
     * without redeeming.
     */
    public Dialog showOtpDialog(Activity activity, int point) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View promptView = layoutInflater.inflate(R.layout.dialog_otp_verify, null);
        alertDialog = new AlertDialog.Builder(activity).create();
        EditText edtOTP = promptView.findViewById(R.id.edtOTP);
        TextView tvSubmit = promptView.findViewById(R.id.tvSubmit);
        TextView tvResend = promptView.findViewById(R.id.tvResend);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtOTP.getText().toString().equals("")) {
                    Toast.makeText(AddToCartListActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();

                } else {
                    redeemOtpValidate(edtOTP.getText().toString(), point);

                }
            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemOtpGenerate(false);
            }
        });

        // A transparent window background replaces the default dialog frame, so only the inflated
        // layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setView(promptView);

        alertDialog.show();
        return alertDialog;
    }


    /**
     * Refreshes the summary each time the screen returns, from the values CategoryActivity last
     * computed; before any load those strings are empty and only the prefix shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvRs.setText("Rs. "+CategoryActivity.pointsInRs);
        tvRedeemedValue.setText("Rs." + CategoryActivity.redeemValue);
        tvBalanceValue.setText("Rs." + CategoryActivity.balanceValue);
    }
}
