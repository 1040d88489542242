/*
 * Fetches the retailer's pending scans using the stored user id and access token and shows them in
 * a list. The request starts as soon as the view is built, and the adapter is attached only when
 * the reply arrives.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.Adapter.PendingAdapter;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Model.Pending;
import in.almerio.jamnaretailer.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Pending-scan page of the coupon ledger.
 */
public class FragmentCouponPending extends Fragment {
    RecyclerView recyclerView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same list layout, fragment_error, that the success page inflates.
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pendingcouponcode();
        return view;
    }

    private void pendingcouponcode() {
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", StaticSharedpreference.getInfo("UserId", getActivity()));
        ApiClient.pendingcouponcode(StaticSharedpreference.getInfo("AccessToken", getActivity()), params, new APIResultLitener<Pending>() {
            @Override
            public void onAPIResult(Response<Pending> response, String errormsg) {
                // Only a 200 reply fills the list. A network failure or any other status leaves
                // the RecyclerView without an adapter, so the page stays blank and shows no
                // message.
                if (response != null && errormsg == null && response.code() == 200) {
                    recyclerView.setAdapter(new PendingAdapter(getActivity(), response.body().getPending()));
                }
            }
        }, getContext());
    }
}
