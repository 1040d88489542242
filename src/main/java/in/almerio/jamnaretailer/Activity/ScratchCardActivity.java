/*
 * Shows one voucher passed in through Intent extras (title, details, code, logo URL and issue
 * date) with a scratch layer over the code. The time left is worked out by comparing the issue
 * date with today over a 60-day span. When the layer is fully revealed, viewcoupon reports the
 * view to the server, and an HTTP 200 sets VoucherListActivity.isRefreshAPI so the voucher list
 * reloads. The "view" extra decides whether the layer is shown at all.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class ScratchCardActivity extends AppCompatActivity {

    LinearLayout linearBack;
    ScratchView scratch_view;
    TextView tvDay;
    TextView tvTitle;
    TextView tvWorth, tvCode;
    ImageView imgLogo;


    Dialog dialog;
    Utilities utilities;
    DialogClass dialogClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);

        initViews();
    }

    private void initViews() {
        linearBack = findViewById(R.id.linearBack);
        scratch_view = findViewById(R.id.scratch_view);
        tvDay = findViewById(R.id.tvDay);
        tvTitle = findViewById(R.id.tvTitle);
        tvWorth = findViewById(R.id.tvWorth);
        imgLogo = findViewById(R.id.imgLogo);
        tvCode = findViewById(R.id.tvCode);
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvTitle.setText(getIntent().getStringExtra("title"));
        tvWorth.setText(getIntent().getStringExtra("details"));
        tvCode.setText(getIntent().getStringExtra("code"));
        // Any value other than "no" (case ignored) hides the scratch layer, so the code shows at
        // once; "no" keeps the layer for scratching. The extra must be present, since calling
        // equalsIgnoreCase on null throws.
        if (!getIntent().getStringExtra("view").equalsIgnoreCase("no")) {
            scratch_view.setVisibility(View.GONE);
        }


        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c);

        // Today is formatted with its time and then parsed back with a date-only pattern. parse
        // reads only the leading date, so c2 is today at midnight and both dates are compared as
        // whole days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date c2 = simpleDateFormat.parse(formattedDate);
            // The "date" extra must begin with yyyy-MM-dd. Text that does not match throws
            // ParseException, which is caught, and tvDay is then left unset.
            Date c1 = simpleDateFormat.parse(getIntent().getStringExtra("date"));
            printDifference(c1, c2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Glide loads the logo URL asynchronously, tied to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("img")).into(imgLogo);

        // The scratch listener is used only on API 19 and above; older devices report the view at
        // once, without any scratching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            scratch_view.setRevealListener(new ScratchView.IRevealListener() {
                @Override
                public void onRevealed(ScratchView scratchView) {
                    // Hiding the layer once it is revealed shows the whole code and stops further
                    // scratch events.
                    scratch_view.setVisibility(View.GONE);
                    viewcoupon();
                }

                @Override
                public void onRevealPercentChangedListener(ScratchView scratchView, float v) {
                    // Passing half revealed only writes a log line; the server is told only in
                    // onRevealed.
                    if (v >= 0.5) {
                        Log.v("akram", "onRevealPercentChangedListener: " + String.valueOf(v));

                    }
                }
            });
        } else {
            viewcoupon();

        }
        utilities = new Utilities(this);
        dialogClass = new DialogClass();
    }

    private void viewcoupon() {
        // When offline, nothing is sent and the list's refresh flag stays as it was.
        if (!utilities.isOnline())
            return;
        Map<String, String> params = new HashMap<>();
        // The user id saved at login under "UserId" identifies the customer, and the voucher id
        // comes from the "id" extra.
        params.put("customer_id", StaticSharedpreference.getInfo("UserId", ScratchCardActivity.this));
        params.put("vouchers_id", getIntent().getStringExtra("id"));
        ApiClient.viewcoupon(params, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> data, String error) {
                if (data != null && error == null) {
                    if (data.code() == 200) {
                        // Only a 200 sets the flag; other codes and errors are dropped with no
                        // message.
                        VoucherListActivity.isRefreshAPI = true;
                    }
                }
            }


        }, this);
    }

    /**
     * Shows a progress dialog and posts the voucher with empty phone and device fields. A 200
     * whose body status is "error" shows the server message in an alert.
     */
    private void verifyCouponCode() {
        if (!utilities.isOnline())
            return;
        dialog = dialogClass.progresesDialog(ScratchCardActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", StaticSharedpreference.getInfo("UserId", ScratchCardActivity.this));
        params.put("vouchers_id", getIntent().getStringExtra("id"));
        params.put("primary_mobile", "");
        params.put("other_mobile", "");
        params.put("device_id", "");
        ApiClient.verifyCouponCode(params, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> data, String error) {
                dialog.dismiss();
                if (data != null && error == null) {
                    if (data.code() == 200) {
                        if (data.body().get("status").getAsString().equals("error")) {
                            dialogClass.alertDialog("Error", data.body().get("message").getAsString(), ScratchCardActivity.this, false);

                        }
                    }
                }
            }
        }, this);
    }

    /**
     * Splits the millisecond gap between the two dates into days, hours, minutes and seconds by
     * repeated division and remainder, then shows how many of 60 days are left.
     */
    public void printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Integer division truncates, so a gap of 45.9 days counts as 45.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Example: a voucher issued 45 days before today gives 60 - 45 = 15 "Days Remaining".
        // Exactly 60 days gives 0, and anything past 60 is clamped to "0 Days Remaining".
        if (elapsedDays <= 60) {
            tvDay.setText((60 - elapsedDays) + " Days Remaining");
        } else {
            tvDay.setText("0 Days Remaining");
        }
        System.out.printf(

                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
    }
}
