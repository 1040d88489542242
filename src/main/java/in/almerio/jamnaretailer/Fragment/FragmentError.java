/*
 * Shows the customer's erroneous scans in a list. It fetches them from the server when the view is
 * created and hands them to ErrorAdapter. While it is shown, it switches the home activity's
 * shared toolbar to back-arrow mode with the drawer locked closed. The dashboard's onResume
 * switches the toolbar back.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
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
import in.almerio.jamnaretailer.Adapter.ErrorAdapter;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Model.Invaliddata;
import in.almerio.jamnaretailer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class FragmentError extends Fragment {

    FragmentManager manager;
    FragmentTransaction transaction;
    RecyclerView recyclerView;
    /**
     * Static, so the last fetched list outlives this fragment and is shared by every instance.
     */
    public static List<Invaliddata.Redeempointavailable> invaliddata = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        manager = getActivity().getSupportFragmentManager();
        transaction = manager.beginTransaction();
        recyclerView = view.findViewById(R.id.recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        JaiSarthiHomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        JaiSarthiHomeActivity.backArrow.setVisibility(View.VISIBLE);
        JaiSarthiHomeActivity.burger.setVisibility(View.GONE);

        // The back arrow belongs to the activity, so this listener replaces whatever listener
        // another screen set, and stays attached after this fragment is gone.
        JaiSarthiHomeActivity.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        errorschemescaned();
        return view;
    }

    private void errorschemescaned() {
        String token = StaticSharedpreference.getInfo("AccessToken", getActivity());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("customer_id", StaticSharedpreference.getInfo("UserId", getActivity()));
        ApiClient.errorschemescaned(token, stringMap, new APIResultLitener<Invaliddata>() {
            @Override
            public void onAPIResult(Response<Invaliddata> response, String errormsg) {
                if (response != null && errormsg == null) {
                    if (response.code() == 200) {
                        // clear() empties the previous list object, which an earlier adapter may
                        // still hold. The field is then pointed at the response's own list.
                        invaliddata.clear();
                        invaliddata = response.body().getInvaliddata();
                        // A new adapter is set on each successful reply. On failure the
                        // RecyclerView keeps no adapter and shows nothing.
                        ErrorAdapter errorAdapter=new ErrorAdapter(getActivity(),invaliddata);
                        recyclerView.setAdapter(errorAdapter);
                    }
                }
            }
        }, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        JaiSarthiHomeActivity.linearProfile.setVisibility(View.VISIBLE);
    }

}
