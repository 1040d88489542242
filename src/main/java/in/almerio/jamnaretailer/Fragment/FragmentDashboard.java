/*
 * Builds the retailer dashboard: tiles open the scanner, manual entry, communication, ledger,
 * terms and gift-redemption screens, and the point totals are loaded when the view is created.
 * getappcontrollsetting starts a chain of API calls in a fixed order. It calls getapkversion,
 * which calls scanpoint, which calls redeempoint only on success. Each step fills fields that
 * later steps or click handlers read. status decides what the scan and manual-entry tiles do. The
 * date fields and redeem_mes decide whether gift redemption opens. tvBalance carries the computed
 * balance into the category screen.
 */
package in.almerio.jamnaretailer.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Activity.ActivityLedger;
import in.almerio.jamnaretailer.Activity.ActivityScanner;
import in.almerio.jamnaretailer.Activity.AddToCartActivity;
import in.almerio.jamnaretailer.Activity.CategoryActivity;
import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Activity.LoginMobileActivity;
import in.almerio.jamnaretailer.Activity.MPINActivity;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.Model.CategoryModel;
import in.almerio.jamnaretailer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class FragmentDashboard extends Fragment {

    SharedPreferences preferences;
    Dialog dialog;
    String currentDate = "", startDate = "", endDate = "", totalPoints;
    Integer redeempoint;
    String redeem_mes = "";
    Bundle bundle;
    DrawerLayout drawerLayout;
    FragmentManager manager;
    FragmentTransaction transaction;
    FragmentAddmanual fragmentAddmanual;
    FragmentCommunication fragmentCommunication;
    FragmentTermsCondition termsConditionFragment;
    DialogClass dialogClass;
    Utilities utilities;
    // scan_status_id from the app control settings: 37 shows the notice, 38 allows scanning
    public static int status = 38;
    CardView Addmanual;
    CardView Tc;
    CardView Comm;
    CardView Scanner;
    CardView Faq, Gift;
    ActivityScanner activityScanner;
    CardView CouponLedger,cardCustomerList;
    TextView tvTotalRetailer, tvPoints, tvRedeem, tvBalance, tvApproved, tvPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Uses the activity's fragment manager, so replace() swaps this dashboard out of the
        // activity's R.id.jaisarthi_home_layout container, and addToBackStack lets Back return
        // here.
        manager = getActivity().getSupportFragmentManager();
        transaction = manager.beginTransaction();
        Tc = view.findViewById(R.id.tc);
        Comm = view.findViewById(R.id.communication);
        Scanner = view.findViewById(R.id.scanner);
        Addmanual = view.findViewById(R.id.addmannual);
        CouponLedger = view.findViewById(R.id.couponleager);
        Gift = view.findViewById(R.id.gift);
        tvPoints = view.findViewById(R.id.tv_points);
        tvRedeem = view.findViewById(R.id.tv_redeem);
        tvBalance = view.findViewById(R.id.tv_balance);


        // The target fragments are created once per view creation and reused on every tile click.
        fragmentAddmanual = new FragmentAddmanual();
        termsConditionFragment = new FragmentTermsCondition();
        fragmentCommunication = new FragmentCommunication();
        Tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MPINActivity.class));
            }
        });

        Scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each online-gated handler just returns when offline; whether the user sees any
                // message depends on Utilities.isOnline.
                if (!utilities.isOnline()) {
                    return;
                }
                // Reads the static status written by getappcontrollsetting; before that reply
                // arrives it keeps its last value, initially 38. Any other value makes the tap do
                // nothing.
                if (status == 37) {
                    dialogClass.alertDialog("Jai Sarthi", " We inform you that tally patch is successfully integrated, and the system will be rolled. Now you need not to go through the pain of scanning the codes.Your purchase invoice will be reconciled invoice of Distributor and the points will be allocated to you.", getActivity(), false);
                } else if (status == 38) {
                    // Request code 1 is matched in onRequestPermissionsResult, which opens the
                    // scanner only if the camera is granted.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                }
            }
        });
        Addmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilities.isOnline()) {
                    return;
                }
                if (status == 37) {
                    dialogClass.alertDialog("Jai Sarthi", " We inform you that tally patch is successfully integrated, and the system will be rolled. Now you need not to go through the pain of scanning the codes.Your purchase invoice will be reconciled invoice of Distributor and the points will be allocated to you.", getActivity(), false);
                } else if (status == 38) {
                    // A new transaction is begun on each click because a committed
                    // FragmentTransaction cannot be committed again.
                    transaction = manager.beginTransaction();
                    transaction.replace(R.id.jaisarthi_home_layout, fragmentAddmanual);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
        Comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaction = manager.beginTransaction();
                transaction.replace(R.id.jaisarthi_home_layout, fragmentCommunication);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        CouponLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilities.isOnline()) {
                    return;
                }
                Intent intent = new Intent(getContext(), ActivityLedger.class);
                startActivity(intent);
            }
        });
        Gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the static state that CategoryActivity and AddToCartActivity share, so
                // the redemption screens start empty.
                CategoryActivity.categoryModel = new CategoryModel();
                CategoryActivity.itemsList.clear();
                AddToCartActivity.itemsCart.clear();

                SimpleDateFormat simpleDateFormat = new
                        SimpleDateFormat(
                        "yyyy-MM-dd");
                Date dateCurrent = null;
                Date dateStart = null;
                Date dateEnd = null;
                // The three strings are empty until getapkversion's reply sets them. Parsing an
                // empty string throws ParseException, which is caught here, so the later dates
                // stay null and the message branch runs.
                try {
                    dateCurrent = simpleDateFormat.parse(currentDate);
                    dateStart = simpleDateFormat.parse(startDate);
                    dateEnd = simpleDateFormat.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The window is exclusive at both ends, because after() and before() are strict. A
                // current date equal to the start or end date therefore shows redeem_mes instead.
                if (dateCurrent != null && dateStart != null && dateEnd != null
                        && dateCurrent.after(dateStart) && dateCurrent.before(dateEnd)) {
                    Intent intent = new Intent(getContext(), CategoryActivity.class);
                    // Passes the balance exactly as displayed. That text is only computed once
                    // redeempoint's callback has run.
                    intent.putExtra("points", tvBalance.getText().toString());
                    startActivity(intent);
                } else {
                    dialogClass.alertDialog("", redeem_mes, getActivity(), false);
                }

            }
        });

        // Both helpers must exist before getappcontrollsetting runs, since it uses each of them
        // straight away.
        utilities = new Utilities(getActivity());
        dialogClass = new DialogClass();
        getappcontrollsetting();
        return view;
    }

    private void getappcontrollsetting() {
        // When offline, the whole chain is skipped and no progress dialog is shown.
        if (!utilities.isOnline()) {
            return;
        }
        // The progress dialog opened here is dismissed in redeempoint's callback, at the end of the
        // chain, or in scanpoint's when that call fails.
        dialog = dialogClass.progresesDialog(getActivity());
        String token = StaticSharedpreference.getInfo("AccessToken", getActivity());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("customer_id", StaticSharedpreference.getInfo("UserId", getActivity()));
        ApiClient.getappcontrollsetting(token, stringMap, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String errormsg) {
                // The next call in the chain starts before this reply is inspected, so it runs
                // whether this request succeeds or fails.
                getapkversion();
                if (response != null && errormsg == null) {
                    if (response.code() == 200) {
                        // A settings value in array form is ignored; only the object form is read
                        // for the three ids and the message.
                        if (!response.body().get("settings").isJsonArray()) {
                            // This local status shadows the static field, which is why the scan
                            // setting is written through the class name on the next lines.
                            int status = response.body().get("settings").getAsJsonObject().get("logout_status_id").getAsInt();
                            String logout_message = response.body().get("settings").getAsJsonObject().get("logout_message").getAsString();
                            // Being static, this value changes the scan and manual-entry tiles for
                            // every dashboard instance and persists until the next reply.
                            FragmentDashboard.status = response.body().get("settings").getAsJsonObject().get("scan_status_id").getAsInt();
                            // When logout_status_id is 37, a dialog shows the server's
                            // logout_message; its only button logs the user out.
                            if (status==37){
                                alertDialogMsg(getActivity(),logout_message,"");
                            }
                        }
                    }
                }
            }
        }, getContext());
    }

    private void getapkversion() {
        String token = StaticSharedpreference.getInfo("AccessToken", getActivity());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("apptype", "2");
        ApiClient.getapkversion(token, stringMap, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String errormsg) {
                // Points are loaded whatever happens to the version check. The dialog opened in
                // getappcontrollsetting is closed further down this chain.
                scanpoint();
                if (response != null && errormsg == null) {
                    if (response.code() == 200) {
                        String apkversion = response.body().get("version").getAsJsonObject().get("version").getAsString();
                        String update_message = response.body().get("version").getAsJsonObject().get("update_message").getAsString();
                        // These four values define the redemption window and the refusal message
                        // used by the Gift tile.
                        currentDate = response.body().get("version").getAsJsonObject().get("current_date").getAsString();
                        endDate = response.body().get("version").getAsJsonObject().get("redeemption_enddate").getAsString();
                        startDate = response.body().get("version").getAsJsonObject().get("redeemption_startdate").getAsString();
                        redeem_mes = response.body().get("version").getAsJsonObject().get("redeemption_message").getAsString();
                        String version = "0.2.9";
                        // Any reply version other than the literal, whether older or newer, opens
                        // the update dialog.
                        if (!apkversion.equals(version)) {
                            updateDialog(getActivity(), update_message, "Update Application");
                        }
                    }
                }
            }
        }, getContext());
    }

    private void scanpoint() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("customer_id", StaticSharedpreference.getInfo("UserId", getActivity()));
        ApiClient.scanpoint(StaticSharedpreference.getInfo("AccessToken", getActivity()), stringMap, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String errormsg) {
                if (response != null && errormsg == null) {
                    if (response.code() == 200) {
                        // totalPoints is stored before redeempoint is called because that callback
                        // subtracts from it.
                        totalPoints = response.body().get("points").getAsString();
                        redeempoint();
                        return;
                    }
                }
                // The chain ends here, so the progress dialog closes.
                dialog.dismiss();
            }
        }, getContext());
    }

    private void redeempoint() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("customer_id", StaticSharedpreference.getInfo("UserId", getActivity()));
        ApiClient.redeempoint(StaticSharedpreference.getInfo("AccessToken", getActivity()), stringMap, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String errormsg) {
                // Dismissing before the outcome check closes the progress dialog on failure as
                // well as success.
                dialog.dismiss();
                if (response != null && errormsg == null) {
                    if (response.code() == 200) {
                        // Both counts come back as strings and are parsed as ints, so text that is
                        // not an integer throws NumberFormatException. For example, points "500"
                        // and redeemed "120" display a balance of 380.
                        redeempoint = Integer.parseInt(response.body().get("points").getAsString());
                        tvPoints.setText("" + totalPoints);
                        tvRedeem.setText("" + redeempoint);
                        tvBalance.setText("" + (Integer.parseInt(totalPoints) - redeempoint));
                    }
                }
            }
        }, getContext());
    }

    /**
     * Non-cancellable dialog with a single Update button. The button sends the user to the app's
     * store listing and finishes the current activity.
     */
    public void updateDialog(Context activity, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String packageName = getActivity().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            getActivity().finish();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            getActivity().finish();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // The results arrive as parallel arrays; the camera counts as denied until a result says
            // so.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // A denial, or an empty result, leaves the tile with no visible effect.
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), ActivityScanner.class));
            }

        }
    }



    /**
     * The dialog cannot be dismissed by Back or by an outside touch, so Ok, which triggers the
     * logout, is the only way out.
     */
    public void alertDialogMsg(Context context,String message,String title) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logoutUser();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.show();
    }

    private void logoutUser() {
        // The editor is obtained now, but the preferences are cleared only once the server
        // confirms the logout with HTTP 200; on any other outcome the session data stays.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Jamna_Retailer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("customer_id", StaticSharedpreference.getInfo("UserId", getActivity()));
        Log.v("devtag", "user id " + sharedPreferences.getString("Id", ""));
        ApiClient.logoutUser(StaticSharedpreference.getInfo("AccessToken", getActivity()), stringMap, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String errormsg) {
                if (response != null && errormsg == null) {
                    if (response.code() == 200) {
                        editor.clear();
                        editor.commit();
                        startActivity(new Intent(getContext(), LoginMobileActivity.class));
                        // finishAffinity closes every activity in the task, so Back from the login
                        // screen cannot return to the logged-in screens.
                        getActivity().finishAffinity();
                    }
                }
            }
        }, getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores the home toolbar state that detail fragments such as FragmentError change: the
        // drawer is unlocked, the burger is shown and the back arrow is hidden.
        JaiSarthiHomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        JaiSarthiHomeActivity.backArrow.setVisibility(View.GONE);
        JaiSarthiHomeActivity.burger.setVisibility(View.VISIBLE);
        JaiSarthiHomeActivity.linearProfile.setVisibility(View.VISIBLE);
    }
}
