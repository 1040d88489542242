/*
 * Lets a signed-in user replace their 6-character MPIN. The submit button runs a chain of field
 * checks, and only when every check passes does changempin send the old PIN, the new PIN and the
 * stored user id to the server. The progress dialog created before the request is kept in a field
 * so the callback can dismiss it. A 200 reply moves on to the voucher list and closes this screen;
 * any other status shows the server's error message in an alert.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class ChangeMPINActivity extends AppCompatActivity {

    Button btnSubmit;

    LinearLayout linearBack;

    EditText edtCurrentPIN, edtNewPIN, edtRePIN;

    Utilities utilities;

    Dialog dialog;

    DialogClass dialogClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mpin);

        initViews();
    }

    private void initViews() {

        btnSubmit = findViewById(R.id.btnSubmit);
        linearBack = findViewById(R.id.linearBack);
        edtCurrentPIN = findViewById(R.id.edtCurrentPIN);
        edtNewPIN = findViewById(R.id.edtNewPIN);
        edtRePIN = findViewById(R.id.edtRePIN);

        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // The checks run in order and stop at the first failure, so only one field shows
                // an error per tap. For example, a 5-character current PIN gets the 6-digit
                // message and the new PIN is never examined. Only length is checked, not that the
                // characters are digits.
                if (edtCurrentPIN.getText().toString().equals("")) {
                    edtCurrentPIN.setError("Please enter Current PIN");
                } else if (edtCurrentPIN.getText().toString().length()!=6) {
                    edtCurrentPIN.setError("Please enter 6 digit PIN");
                } else if (edtNewPIN.getText().toString().equals("")) {
                    edtNewPIN.setError("Please enter New PIN");
                } else if (edtNewPIN.getText().toString().length()!=6) {
                    edtNewPIN.setError("Please enter 6 digit New PIN");
                } else if(edtRePIN.getText().toString().equals(""))
                {
                    edtRePIN.setError("Please enter Re-Confirm PIN");
                } else if(edtRePIN.getText().toString().length()!=6)
                {
                    edtRePIN.setError("Please enter 6 digit Re-Confirm PIN");
                } else if(!edtRePIN.getText().toString().equals(edtNewPIN.getText().toString())){
                    edtRePIN.setError("New PIN and re-confirm PIN not match");
                } else {
                    changempin();
                }

            }
        });

        // Created at the end of initViews. Clicks can only arrive after onCreate returns, so the
        // submit handler always finds these set.
        utilities = new Utilities(this);
        dialogClass = new DialogClass();
    }

    /**
     * Returns null for null or empty input, otherwise the string without its last character; e.g.
     * "123456" gives "12345".
     */
    public static String removeLastChar(String s) {
        return (s == null || s.length() == 0)
                ? null
                : (s.substring(0, s.length() - 1));
    }

    private void changempin() {
        // With no connection the method returns before any dialog is created or request sent.
        if(!utilities.isOnline())
            return;

        dialog = dialogClass.progresesDialog(this);
        // The new PIN goes under mpin and the current one under oldmpin, and the user id is read
        // from the shared-preference key UserId.
        Map<String,String> params = new HashMap<>();
        params.put("customer_id", StaticSharedpreference.getInfo("UserId",this));
        params.put("mpin",edtNewPIN.getText().toString());
        params.put("oldmpin",edtCurrentPIN.getText().toString());
        ApiClient.changempin(params, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String msg) {
                // Only a non-null response with a null message is handled here; the progress
                // dialog is dismissed on every reply.
                dialog.dismiss();
                if (response != null && msg == null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // finish() removes this screen, so pressing back on the voucher list does
                        // not return to the PIN form.
                        startActivity(new Intent(ChangeMPINActivity.this, VoucherListActivity.class));
                        finish();
                    } else {
                        try {
                            // A non-200 body is parsed as JSON and its message field shown. If the
                            // body is not JSON or lacks that field, the exception is only printed
                            // and the user sees nothing beyond the dismissed dialog.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            dialogClass.alertDialog("error", jsonObject.getString("message"), ChangeMPINActivity.this, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        },this);
    }

    /**
     * Returns true for every touch, so any view given this listener swallows all touch events.
     */
    private View.OnTouchListener otl = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true; //the listener has consumed the event
        }
    };
}
