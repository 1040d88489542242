/*
 * Lets the user type UID codes into a queue of up to ten, shown through CodeAdapter, and then
 * submits them to the server one request at a time. The check image adds the typed code,
 * uppercased and without duplicates. The submit button opens a progress dialog and starts
 * tempscan, which sends the head of the queue. On a 200 response tempscan removes that code and
 * calls itself for the next, so the list shrinks on screen as codes go through. The click handlers
 * and the network callback share the queue, the dialog and the helpers through fields.
 */
package in.almerio.jamnaretailer.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Adapter.CodeAdapter;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class FragmentAddmanual extends Fragment {
    /**
     * Created on each submit and closed by whichever tempscan branch ends the chain.
     */
    Dialog dialog;
    /**
     * Assigned later in onCreateView, but before any click can arrive, so the handlers below can
     * use it.
     */
    DialogClass dialogClass;
    Utilities utilities;
    EditText Edtname;
    ImageView checkbox;
    Button submit;
    RecyclerView recyclerView;
    FragmentManager manager;
    FragmentTransaction transaction;

    /**
     * The queue itself: the adapter is given this list, and each change below is followed by
     * notifyDataSetChanged so the screen matches it.
     */
    ArrayList<String> codeArray = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addmannual, container, false);
        manager = getActivity().getSupportFragmentManager();
        transaction = manager.beginTransaction();
        Edtname = view.findViewById(R.id.Edt_name);
        checkbox = view.findViewById(R.id.checkbox);
        submit = view.findViewById(R.id.btn_submit);
        recyclerView = view.findViewById(R.id.recylerview);


        final CodeAdapter codeAdapter = new CodeAdapter(codeArray, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(codeAdapter);


        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an exactly empty field is refused; spaces pass and are queued as typed.
                if (Edtname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please enter UID code", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // at most 10 codes can be queued
                    if (codeArray.size() != 10) {
                        // Codes are compared after uppercasing, so typing ab12 after AB12 counts
                        // as a duplicate.
                        if (codeArray.contains(Edtname.getText().toString().toUpperCase())) {
                            Toast.makeText(getActivity(), "Already Added", Toast.LENGTH_SHORT).show();
                        } else {
                            codeArray.add(Edtname.getText().toString().toUpperCase());

                            // The field is cleared only after a successful add, so a duplicate
                            // stays in place for editing.
                            Edtname.setText("");
                        }
                    }
                }


                codeAdapter.notifyDataSetChanged();

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (codeArray.size() == 0) {
                    Toast.makeText(getActivity(), "Please Select Atleast One Code", Toast.LENGTH_SHORT).show();

                } else {
                    // Kept in a field so tempscan's result handler can dismiss it.
                    dialog = dialogClass.progresesDialog(getActivity());

                    tempscan();
                }

            }
        });


        utilities = new Utilities(getActivity());
        dialogClass = new DialogClass();
        JaiSarthiHomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        JaiSarthiHomeActivity.backArrow.setVisibility(View.VISIBLE);
        JaiSarthiHomeActivity.burger.setVisibility(View.GONE);
        JaiSarthiHomeActivity.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    // Sends the first queued code; on success removes it and continues with the next one.
    private void tempscan() {
        // When offline, nothing is sent, every code stays queued and the progress dialog closes.
        if (!utilities.isOnline()) {
            dialog.dismiss();
            return;
        }
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        // redeem_date is the device's local date in yyyy-MM-dd form. The English locale keeps the
        // digits in ASCII whatever the device language is.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String formattedDate = df.format(currentTime);


        Map<String, String> map = new HashMap<>();
        // Only the head of the queue is sent; the rest wait until this request succeeds.
        map.put("uid_code", codeArray.get(0));
        map.put("customer_id", StaticSharedpreference.getInfo("UserId", getActivity()));
        map.put("redeem_date", formattedDate);

        ApiClient.tempscan(StaticSharedpreference.getInfo("AccessToken", getActivity()), map, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String error) {
                if (response != null && error == null) {
                    // Only status 200 counts as success. Any other code, even another 2xx, stops
                    // the chain.
                    if (response.code() == 200) {
                        // Removing index 0 moves the next code to the front. With three codes
                        // queued this runs three times, and the third success empties the list,
                        // closes the dialog and leaves the screen.
                        codeArray.remove(0);
                        recyclerView.getAdapter().notifyDataSetChanged();

                        if (codeArray.size() == 0) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Order added Successfully", Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        } else {
                            tempscan();
                        }

                    } else {
                        // After a server error, the failed code and everything after it stay
                        // queued, so pressing submit again resumes with that code.
                        dialog.dismiss();
                        try {
                            // The error body is read as JSON with status and message fields. If it
                            // is absent or not JSON, the exception is only printed and no alert
                            // appears.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            dialogClass.alertDialog(jsonObject.getString("status"), jsonObject.getString("message"), getActivity(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A null response or an error string also ends the chain without a message and
                    // keeps the remaining codes.
                    dialog.dismiss();
                }
            }
        }, getContext());

    }


    /**
     * Shows a non-cancelable dialog with the status argument as its body and message as its title.
     * Its one button opens the app's store page, first through the market scheme and, if no app
     * handles that, through the web address, then finishes the activity either way.
     */
    public void updateDialog(Context mContext, String status, final String message) {
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(status).setCancelable(false).setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    final String appPackageName = getActivity().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        getActivity().finish();
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        getActivity().finish();
                    }
                }
            });
            final AlertDialog alert = builder.create();
            alert.setTitle(message);
            alert.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the shared profile bar is visible while this screen shows.
        JaiSarthiHomeActivity.linearProfile.setVisibility(View.VISIBLE);

    }
}
