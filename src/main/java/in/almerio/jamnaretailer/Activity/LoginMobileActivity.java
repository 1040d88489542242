/*
 * Collects a mobile number, asks for location permission, makes sure location settings are on,
 * waits for a GPS fix, and then sends the number with its coordinates to the retailer-validation
 * API. HTTP 200 moves on to SubmitOTPActivity. Before any of that, onCreate restores the saved
 * user info and, if a UserId is stored, sends the user straight to another screen. The submit
 * button starts a chain of callbacks: onRequestPermissionsResult, then showSettingDialog, then
 * onActivityResult when a settings prompt is needed, then gettingLocation, then validateRetailer.
 * The dialog field and the isDiaolog flag are shared along this chain, so one progress dialog
 * covers the whole flow.
 */
package in.almerio.jamnaretailer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.GPSTracker;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.Model.LoginResponse;
import in.almerio.jamnaretailer.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class LoginMobileActivity extends AppCompatActivity {
    EditText edtMobile;
    Button submitmobile;
    CardView cardGetOtp;
    Utilities utilities;
    DialogClass dialogClass;
    Dialog dialog;
    /**
     * Request code used both for the location permission request and for the settings resolution,
     * so onRequestPermissionsResult and onActivityResult both filter on this same value.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Static client, built and connected in initGoogleAPIClient during onCreate; showSettingDialog
     * passes it to the location settings check.
     */
    private static GoogleApiClient mGoogleApiClient;
    GPSTracker gpsTracker;
    /**
     * Filled as decimal strings only once gettingLocation reads a nonzero latitude;
     * validateRetailer sends both.
     */
    String latitude;
    String longitude;
    int PERMISSION_ID = 44;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * True while no progress dialog from the location flow is open. gettingLocation clears it
     * after showing one and validateRetailer sets it back, so the repeated two-second retries
     * reuse a single dialog.
     */
    boolean isDiaolog = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_mobile_activity);
        // Subscribes this install to the Firebase messaging topic "all" each time the screen is
        // created.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        // Built before the routing below, so it runs even when the screen hands off to another
        // activity at once.
        initGoogleAPIClient();
        Gson gson = new Gson();
        // The saved USERINFO JSON is parsed into the static UserInfo on SubmitOTPActivity, which
        // the routing below reads through isFeedback().
        String json = StaticSharedpreference.getInfo("USERINFO", LoginMobileActivity.this);
        LoginResponse.UserInfo obj = gson.fromJson(json, new TypeToken<LoginResponse.UserInfo>() {
        }.getType());
        if (obj != null && !obj.equals("")) {
            SubmitOTPActivity.UserInfo = obj;
        }

        // A stored UserId means an earlier login. A stored Status of "9" is routed by the feedback
        // flag; any other Status goes to ActivityKYC.
        if (!StaticSharedpreference.getInfo("UserId", LoginMobileActivity.this).equals("")) {

            if (StaticSharedpreference.getInfo("Status", LoginMobileActivity.this).equals("9")) {
                Log.v("dev_user", "adf" + SubmitOTPActivity.UserInfo.isFeedback());
                if (SubmitOTPActivity.UserInfo.isFeedback() == true) {

                    // A non-empty ShowTitle means a saved notification is waiting, so
                    // NotificationShowActivity is shown first; that screen clears the key when the
                    // user dismisses it.
                    if (StaticSharedpreference.getInfo("ShowTitle", LoginMobileActivity.this).equals("")) {

                        startActivity(new Intent(LoginMobileActivity.this, JaiSarthiHomeActivity.class));
                        // finishAffinity clears this task's stack, so pressing back from the next
                        // screen does not return to login.
                        finishAffinity();
                    } else {
                        startActivity(new Intent(LoginMobileActivity.this, NotificationShowActivity.class));
                        finishAffinity();
                    }

                } else {


                    startActivity(new Intent(LoginMobileActivity.this, SubmitFeedbackActivity.class));
                    finishAffinity();

                }

            } else {
                startActivity(new Intent(LoginMobileActivity.this, ActivityKYC.class));
                // Only this activity is finished here, unlike the finishAffinity branches above.
                finish();
            }


        }


        // Runs even after a redirect has started above, because startActivity and finish do not
        // end onCreate.
        initViews();
    }

    private void initViews() {
        edtMobile = findViewById(R.id.edtMobile);
        submitmobile = findViewById(R.id.submit_mobile_no);
        submitmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is refused first, then anything of 9 characters or fewer. For
                // example, "98765" fails and a 10-character entry passes. Only the length is
                // checked.
                if (edtMobile.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(LoginMobileActivity.this, "Please enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (edtMobile.getText().toString().length() <= 9) {
                    Toast.makeText(LoginMobileActivity.this, "Please enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    // The result arrives in onRequestPermissionsResult, which continues the flow
                    // only when both permissions are granted.
                    ActivityCompat.requestPermissions(
                            LoginMobileActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_CHECK_SETTINGS);
                }
            }
        });
        utilities = new Utilities(this);
        dialogClass = new DialogClass();
    }

    /**
     * When offline, closes the progress dialog and returns. Latitude and longitude are sent as the
     * strings captured in gettingLocation.
     */
    private void validateRetailer() {
        if (!utilities.isOnline()) {
            dialog.dismiss();
            isDiaolog = true;
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("mobile", "" + edtMobile.getText().toString());
        param.put("latitude", "" + latitude);
        param.put("longitude", "" + longitude);
        // The callback sets isDiaolog back to true on every outcome, so a later attempt can show a
        // fresh progress dialog.
        ApiClient.validateRetailer(param, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> result, String error) {
                isDiaolog = true;
                if (result != null && error == null) {
                    // Only HTTP 200 proceeds. The entered number is passed on as the "mobile"
                    // extra and this screen finishes.
                    if (result.code() == 200) {
                        dialog.dismiss();
                        Intent callSignUp = new Intent(LoginMobileActivity.this, SubmitOTPActivity.class);
                        callSignUp.putExtra("mobile", edtMobile.getText().toString());
                        startActivity(callSignUp);
                        finish();
                    } else {
                        dialog.dismiss();
                        try {
                            // A non-200 body is read as JSON whose "status" and "message" become
                            // the alert title and text. If the body cannot be parsed, the error is
                            // only printed and no alert appears.
                            JSONObject jsonObjectError = new JSONObject(
                                    result.errorBody().string());
                            dialogClass.alertDialog(jsonObjectError.getString("status"), jsonObjectError.getString("message"), LoginMobileActivity.this, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // On a transport error the dialog closes and the user gets no message.
                    dialog.dismiss();
                }


            }
        }, LoginMobileActivity.this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {

            // Both permissions start as granted and are then overwritten by the actual results, so
            // a permission missing from the result arrays counts as granted.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // If either permission is denied nothing else happens, and the user must tap submit
            // again.
            if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                showSettingDialog();
            }
        }
    }

    /**
     * Method to show settings
     **/
    private void showSettingDialog() {
        // A high-accuracy request with a 30 s interval and a 5 s fastest interval. It is used only
        // to ask Play services whether the device settings satisfy it.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true); // this is the key ingredient to show dialog always when GPS is off

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // SUCCESS reads the location at once and RESOLUTION_REQUIRED shows the system
                // prompt. Any other status code ends the flow with no dialog and no message.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        gettingLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // The result lands in onActivityResult below, under REQUEST_CHECK_SETTINGS.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(LoginMobileActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // Only RESULT_OK resumes the flow; if the user declines the prompt, the flow
                    // stops.
                    case Activity.RESULT_OK:
                        gettingLocation();
                        break;
                }
                break;
        }
    }

    private void gettingLocation() {
        // Only the first call in a retry series creates the progress dialog, so repeated calls do
        // not stack dialogs.
        if (isDiaolog == true) {
            dialog = dialogClass.progresesDialog(LoginMobileActivity.this);
            isDiaolog = false;
        }
        // Each call polls once after 2000 ms. A zero latitude makes the runnable call this method
        // again, so polling repeats every 2 s until a fix arrives, with no limit on attempts.
        final Handler ha = new Handler();
        ha.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new tracker is built on each attempt, and its latitude and longitude are read
                // from that same instance.
                gpsTracker = new GPSTracker(LoginMobileActivity.this);
                double lat = gpsTracker.getLatitude();
                if (lat == 0.000000000000000 || lat == 0.0f) {
                    // no fix yet, try again
                    gettingLocation();
                } else {
                    latitude = "" + gpsTracker.getLatitude();
                    longitude = "" + gpsTracker.getLongitude();
                    validateRetailer();
                }
            }
        }, 2000);
    }

    private void initGoogleAPIClient() {
        //Without Google API Client Auto Location Dialog will not work
        mGoogleApiClient = new GoogleApiClient.Builder(LoginMobileActivity.this)
                .addApi(LocationServices.API)
                .build();
        // connect() returns before the connection is made; the client is first used by
        // showSettingDialog, which only runs after a button tap and a permission result.
        mGoogleApiClient.connect();
    }

}
