/*
 * Scans a barcode or QR code with the camera and reports it to the server as a redemption. The
 * ZXing scanner view fills the whole screen. onResume registers this activity as the result
 * handler and starts the camera, and onPause stops it. handleResult accepts a code at most once
 * per five seconds, stores its text in barcodeValue and calls tempscan. tempscan posts the code
 * with the stored customer id and today's date, and closes the screen when the server answers 200.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.zxing.Result;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Response;

public class ActivityScanner extends Activity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    String barcodeValue="";
    private TextView resultTextView;
    /**
     * Gate for handleResult: it is false from an accepted scan until the delayed task sets it back
     * five seconds later.
     */
    boolean isScan=true;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // This inflated layout is replaced at once by the scanner view set just below.
        setContentView(R.layout.activity_scanner);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view

    }

    @Override
    public void handleResult(final Result rawResult) {
        Log.v("akram","call method result");
        if (isScan) {
            isScan=false;
            // Ignore further scans for five seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isScan=true;

                }
            },5000);
            barcodeValue = rawResult.getText();
            Log.v("akram", rawResult.getText()); // Prints scan results
            Log.v("akram", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)

            // resumeCameraPreview lets the view deliver further results, but the isScan gate still
            // blocks them until the five seconds pass.
            mScannerView.resumeCameraPreview(this);
            tempscan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.

        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }
    private void tempscan() {
        final SharedPreferences prefs = getSharedPreferences("Jamna_Retailer", Context.MODE_PRIVATE);
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Only the calendar day is sent as redeem_date, formatted year-month-day with the English
        // locale so the digits stay ASCII.
        String dateNow = formatter.format(currentTime);
        Map<String, String> products = new HashMap<>();
        products.put("uid_code",barcodeValue);
        products.put("customer_id",StaticSharedpreference.getInfo("UserId",this));
        products.put("redeem_date", dateNow);
        // prefs is read only for this log line; the request itself takes its values from
        // StaticSharedpreference.
        Log.v("akram","user id "+prefs.getString("Id",""));

        ApiClient.tempscan(StaticSharedpreference.getInfo("AccessToken",this), products, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String error) {
                // Only a non-null response with no error and HTTP 200 counts as success. Any other
                // outcome leaves the scanner open with no message, and isScan allows another try
                // after five seconds.
                if (response!=null&&error==null&&response.code()==200){
                    Toast.makeText(ActivityScanner.this, "Order added Successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, ActivityScanner.this);

    }

}
