/*
 * Lists the user's successful invoices in a RecyclerView, with the data fetched from the server.
 * onCreateView sets a vertical linear layout manager, switches the shared toolbar to back-arrow
 * mode, and calls redeemeinvoice only when FragmentDashboard.status is 37. That method sends the
 * stored user id as customer_id with the stored access token. On a 200 reply it replaces the
 * static invoicesuccess list with the response's array, logs it, and attaches a new
 * InvoiceSuccessAdapter.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Adapter.InvoiceSuccessAdapter;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Model.InvoiceSuccess;
import in.almerio.jamnaretailer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class FragmentInvoiceSuccess extends Fragment {

    /**
     * Static, so every instance sees the last fetched list, and it survives after this fragment's
     * view is gone. The callback replaces the reference rather than adding to the list.
     */
    public static List<InvoiceSuccess.SuccessArray> invoicesuccess = new ArrayList<>();
    RecyclerView recyclerView;
    FragmentManager manager;
    FragmentTransaction transaction;
    int status;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invoice_fragment, container, false);

        manager = getActivity().getSupportFragmentManager();
        transaction = manager.beginTransaction();
        recyclerView = view.findViewById(R.id.recylerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The layout manager is set before any data arrives, so the list can draw as soon as the
        // callback attaches an adapter.
        recyclerView.setLayoutManager(layoutManager);

        JaiSarthiHomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        JaiSarthiHomeActivity.backArrow.setVisibility(View.VISIBLE);
        JaiSarthiHomeActivity.burger.setVisibility(View.GONE);

        JaiSarthiHomeActivity.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // With any other status no request is made and the list shows nothing.
        if ( FragmentDashboard.status==37){
           redeemeinvoice();

        }
        return view;
    }

    private void redeemeinvoice() {
        Map<String, String> params = new HashMap<>();
        params.put("customer_id",  StaticSharedpreference.getInfo("UserId",getActivity()));
        ApiClient.redeemeinvoice(StaticSharedpreference.getInfo("AccessToken",getActivity()), params, new APIResultLitener<InvoiceSuccess>() {
            @Override
            public void onAPIResult(Response<InvoiceSuccess> response, String errormsg) {
                // A transport failure, an error message or a non-200 code leaves the existing list
                // and adapter as they were, and the user sees no message.
                if (response != null && errormsg == null) {
                    if (response.code() == 200) {


                        // clear empties the old list object, which a previous adapter may still
                        // reference, before the field is repointed at the array from getId.
                        invoicesuccess.clear();
                        invoicesuccess = response.body().getId();
                        // Logs the whole list at verbose level under dev_tag, using the list's
                        // toString.
                        Log.v("dev_tag", " position " + invoicesuccess);
                        // A new adapter is created for each reply instead of refreshing an
                        // existing one.
                        InvoiceSuccessAdapter adapter= new InvoiceSuccessAdapter(getActivity(), invoicesuccess);
                        recyclerView.setAdapter(adapter);
                        }
                    }

            }
        },getContext());

    }

    @Override
    public void onResume() {
        super.onResume();
        JaiSarthiHomeActivity.linearProfile.setVisibility(View.VISIBLE);
    }

}
