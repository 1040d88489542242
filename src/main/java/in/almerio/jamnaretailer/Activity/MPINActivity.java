/*
 * Shows an on-screen numeric keypad for a six-digit M-PIN, asks the server to send an M-PIN for
 * the stored customer when the screen opens, and checks the entered M-PIN with the server. Keypad
 * taps go through onClick, which keeps the pin field and the EditText in step; the EditText
 * swallows touches, so the keypad is the only way to enter digits. On a server match, the
 * response's pinStatus chooses between ChangeMPINActivity and VoucherListActivity. Both requests
 * read the customer id from the stored UserId preference and show a progress dialog that closes
 * when the reply arrives.
 */
package in.almerio.jamnaretailer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class MPINActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout seven, eight, nine, relativeOK;
    RelativeLayout one, second, third;
    RelativeLayout fourth, five, six;
    RelativeLayout zero;
    ImageView imgBackArr;
    EditText edtPIN;
    /**
     * Copy of the field's text. Digit keys append to it and then set the field; backspace and
     * clear copy the field's text back into it.
     */
    String pin = "";
    Utilities utilities;
    Dialog dialog;
    TextView tvResend;
    LinearLayout linearBack;
    DialogClass dialogClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
        initViews();
    }

    private void initViews() {
        tvResend = findViewById(R.id.tvResend);
        linearBack = findViewById(R.id.linearBack);
        relativeOK = findViewById(R.id.relativeOK);
        seven = findViewById(R.id.seven);
        eight = findViewById(R.id.eight);
        nine = findViewById(R.id.nine);
        zero = findViewById(R.id.zero);
        third = findViewById(R.id.third);
        fourth = findViewById(R.id.fourth);
        five = findViewById(R.id.five);
        six = findViewById(R.id.six);
        edtPIN = findViewById(R.id.edtPIN);

        one = findViewById(R.id.one);
        second = findViewById(R.id.second);
        imgBackArr = findViewById(R.id.imgBackArr);
        // The touch listener returns true for every event, so touches never reach the field
        // itself.
        edtPIN.setOnTouchListener(otl);
        // A long press on backspace clears the whole entry; a short press removes one character
        // through onClick.
        imgBackArr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                edtPIN.setText("");
                pin = edtPIN.getText().toString();
                return true;
            }
        });
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Resend calls the same endpoint with resend "1"; the call made when the screen opens
        // sends an empty string.
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setmpin("1");
            }
        });
        zero.setOnClickListener(this);
        one.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);
        fourth.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        imgBackArr.setOnClickListener(this);
        relativeOK.setOnClickListener(this);
        utilities = new Utilities(this);
        dialogClass = new DialogClass();

        // Requested with code 1, the value onRequestPermissionsResult filters on.
        ActivityCompat.requestPermissions(MPINActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                1);
        // Asks for an M-PIN as soon as the screen opens, with an empty resend value.
        setmpin("");

    }

    /**
     * Returns null for null or empty input; otherwise drops the last character, so "123" becomes
     * "12".
     */
    public static String removeLastChar(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        return value.substring(0, value.length() - 1);
    }

    private View.OnTouchListener otl = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // consume all touch events on the PIN field
            return true;
        }
    };


    @Override
    public void onClick(View view) {
        // Digit keys append one character with no limit on length; the six-digit rule is checked
        // only when OK is pressed.
        switch (view.getId()) {
            case R.id.zero:
                edtPIN.setText(pin + "0");
                pin = pin + "0";
                break;
            case R.id.one:
                edtPIN.setText(pin + "1");
                pin = pin + "1";
                break;
            case R.id.second:
                edtPIN.setText(pin + "2");
                pin = pin + "2";
                break;
            case R.id.third:
                edtPIN.setText(pin + "3");
                pin = pin + "3";
                break;
            case R.id.fourth:
                edtPIN.setText(pin + "4");
                pin = pin + "4";
                break;
            case R.id.five:
                edtPIN.setText(pin + "5");
                pin = pin + "5";
                break;
            case R.id.six:
                edtPIN.setText(pin + "6");
                pin = pin + "6";
                break;
            case R.id.seven:
                edtPIN.setText(pin + "7");
                pin = pin + "7";
                break;
            case R.id.eight:
                edtPIN.setText(pin + "8");
                pin = pin + "8";
                break;
            case R.id.nine:
                edtPIN.setText(pin + "9");
                pin = pin + "9";
                break;
            case R.id.imgBackArr:
                // Backspace on an empty field gets null from removeLastChar. setText(null) shows
                // an empty field, so pin becomes "".
                String newText = removeLastChar(edtPIN.getText().toString());
                edtPIN.setText(newText);
                pin = edtPIN.getText().toString();
                break;
            case R.id.relativeOK:
                // An empty entry or any length other than 6 is refused before a request is made.
                // For example, "12345" gets the 6-digit message.
                if (edtPIN.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, "Please enter M-PIN", Toast.LENGTH_SHORT).show();
                } else if (edtPIN.getText().toString().length() != 6) {
                    Toast.makeText(this, "Please enter 6 digit M-PIN", Toast.LENGTH_SHORT).show();
                } else {
                    validatempin(edtPIN.getText().toString());
                }
                break;
        }
        // Moves the cursor to the end after every key press.
        edtPIN.setSelection(edtPIN.getText().length());
    }

    private void setmpin(String resend) {
        // When offline, returns with no message and no dialog.
        if (!utilities.isOnline()) {
            return;
        }
        dialog = dialogClass.progresesDialog(this);
        Map<String, String> param = new HashMap<>();
        param.put("customer_id", StaticSharedpreference.getInfo("UserId", MPINActivity.this));
        param.put("resend", resend);
        ApiClient.setmpin(param, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> result, String error) {
                // The dialog closes on any reply. Only HTTP 200 shows the success alert; other
                // codes show nothing.
                if (result != null && error == null) {
                    dialog.dismiss();
                    if (result.code() == 200) {
                        dialogClass.alertDialog("Success", "M-PIN successfully sent on your registered mobile number.", MPINActivity.this, false);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }, MPINActivity.this);
    }

    private void validatempin(String mpin) {
        if (!utilities.isOnline()) {
            return;
        }
        dialog = dialogClass.progresesDialog(this);
        Map<String, String> param = new HashMap<>();
        param.put("customer_id", StaticSharedpreference.getInfo("UserId", MPINActivity.this));
        param.put("mpin", mpin);
        ApiClient.validatempin(param, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> result, String error) {
                if (result != null && error == null) {
                    dialog.dismiss();
                    // On a match the entry is cleared, so coming back to this screen starts empty.
                    // pinStatus 0 goes to ChangeMPINActivity and any other value to
                    // VoucherListActivity; this screen stays on the back stack.
                    if (result.code() == 200) {
                        edtPIN.setText("");
                        pin = "";
                        if (result.body().get("pinStatus").getAsInt() == 0) {
                            startActivity(new Intent(MPINActivity.this, ChangeMPINActivity.class));
                        } else {
                            startActivity(new Intent(MPINActivity.this, VoucherListActivity.class));

                        }

                    } else {
                        // Any non-200 reply is reported as an M-PIN mismatch.
                        dialogClass.alertDialog("Error", "M-PIN not match", MPINActivity.this, false);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }, MPINActivity.this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1) {
            // Phone-state permission starts as granted and is overwritten by the actual result
            // when one is present.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);


            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            perms.get(Manifest.permission.READ_PHONE_STATE).intValue();
        }
    }
}
