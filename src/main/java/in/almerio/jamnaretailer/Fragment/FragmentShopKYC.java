/*
 * First of two KYC steps. It validates the shop name, address and city, then passes them as string
 * arguments to a new FragmentOwnerKYC that replaces this form in the KYC container. Nothing is
 * sent to the server here; the values travel in the Bundle until the owner step submits them.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.almerio.jamnaretailer.R;

/**
 * First KYC step: the shop's details, handed on to FragmentOwnerKYC as its arguments.
 */
public class FragmentShopKYC extends Fragment {
    EditText edtShopName, edtShopAddress, edtCity;
    Button btnNext;
    FragmentManager manager;
    FragmentTransaction transaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_kyc, container, false);
        manager = getActivity().getSupportFragmentManager();
        edtShopName = view.findViewById(R.id.edtShopName);
        edtShopAddress = view.findViewById(R.id.edtShopAddress);
        edtCity = view.findViewById(R.id.edtCity);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same first-blank-wins order as the owner step, with only one error shown per
                // tap.
                if (edtShopName.getText().toString().equals("")) {
                    edtShopName.setError("Please enter Shop Name");
                } else if (edtShopAddress.getText().toString().equals("")) {
                    edtShopAddress.setError("Please enter Shop Address");
                } else if (edtCity.getText().toString().equals("")) {
                    edtCity.setError("Please enter City");
                } else {
                    // These keys become request field names, because FragmentOwnerKYC copies every
                    // argument into its request map unchanged.
                    Bundle bundle = new Bundle();
                    bundle.putString("shop_name", edtShopName.getText().toString());
                    bundle.putString("shop_address", edtShopAddress.getText().toString());
                    bundle.putString("city", edtCity.getText().toString());
                    FragmentOwnerKYC fragmentOwnerKYC = new FragmentOwnerKYC();
                    fragmentOwnerKYC.setArguments(bundle);
                    transaction = manager.beginTransaction();
                    transaction.replace(R.id.jaisarthi_kyc_layout, fragmentOwnerKYC);
                    // Back from the owner step pops this entry and returns to this form.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
        return view;
    }
}
