/*
 * Collects the owner's name, PAN and Aadhaar number and checks that each is non-empty. It then
 * sends them in one kycsubmit request together with every string argument handed over by
 * FragmentShopKYC and the stored user id. A progress dialog covers the wait. On a 200 reply the
 * stored preferences are cleared and the app restarts at LoginMobileActivity; on any other status
 * the server's status and message appear in an alert.
 */
package in.almerio.jamnaretailer.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Activity.LoginMobileActivity;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Last KYC step: the owner's details, sent with the shop's details from FragmentShopKYC.
 */
public class FragmentOwnerKYC extends Fragment {
    EditText edtOwnerName, edtPan, edtAadhaar;
    Button btnSubmit;
    Dialog dialog;
    DialogClass dialogClass;
    Utilities utilities;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner_kyc, container, false);
        edtOwnerName = view.findViewById(R.id.edtOwnerName);
        edtPan = view.findViewById(R.id.edtPan);
        edtAadhaar = view.findViewById(R.id.edtAadhaar);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first blank field, so only one error
                // shows per tap; text made only of spaces counts as filled.
                if (edtOwnerName.getText().toString().equals("")) {
                    edtOwnerName.setError("Please enter Owner Name");
                } else if (edtPan.getText().toString().equals("")) {
                    edtPan.setError("Please enter PAN Number");
                } else if (edtAadhaar.getText().toString().equals("")) {
                    edtAadhaar.setError("Please enter Aadhaar Number");
                } else {
                    kycsubmit();
                }
            }
        });
        utilities = new Utilities(getActivity());
        dialogClass = new DialogClass();
        return view;
    }

    private void kycsubmit() {
        // Without a connection the method returns here: no dialog is shown and no request is sent.
        if (!utilities.isOnline())
            return;
        dialog = dialogClass.progresesDialog(getActivity());
        Map<String, String> params = new HashMap<>();
        // Copies every argument as a string, for example shop_name, shop_address and city from
        // FragmentShopKYC. The puts that follow overwrite any argument with the same key.
        for (String key : getArguments().keySet()) {
            params.put(key, getArguments().getString(key));
        }
        params.put("customer_id", StaticSharedpreference.getInfo("UserId", getActivity()));
        params.put("owner_name", edtOwnerName.getText().toString());
        params.put("pan_no", edtPan.getText().toString());
        params.put("aadhaar_no", edtAadhaar.getText().toString());
        ApiClient.kycsubmit(StaticSharedpreference.getInfo("AccessToken", getActivity()), params, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> response, String error) {
                // Dismissed before any branch runs, so it also closes on a network failure, where
                // nothing else is shown.
                dialog.dismiss();
                if (response != null && error == null) {
                    if (response.code() == 200) {
                        // KYC is now under process, so the stored session is wiped as on a status 7
                        // login; the retailer logs in again once it is approved.
                        Toast.makeText(getActivity(), response.body().get("message").getAsString(), Toast.LENGTH_LONG).show();
                        StaticSharedpreference.deleteSharedPreference(getActivity());
                        startActivity(new Intent(getActivity(), LoginMobileActivity.class));
                        // finishAffinity closes the screens beneath as well, so Back from the
                        // login screen cannot return to the KYC or home screens.
                        getActivity().finishAffinity();
                    } else {
                        try {
                            // A non-2xx reply has no body, so the error JSON is read from
                            // errorBody. If parsing fails or a field is missing, the problem is
                            // only logged and no alert appears.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            dialogClass.alertDialog(jsonObject.getString("status"), jsonObject.getString("message"), getActivity(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, getContext());
    }
}
