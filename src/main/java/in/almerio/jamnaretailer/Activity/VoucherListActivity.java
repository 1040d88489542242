/*
 * Loads the signed-in user's gift vouchers from the server when created and lists them through
 * VoucherAdapter, showing tvNo when the list is empty. The static isRefreshAPI flag, set by
 * VoucherActivateActivity after an activation, makes the next onResume reload the list once. Both
 * the back button and the system Back open JaiSarthiHomeActivity and clear the task.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.Adapter.VoucherAdapter;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.Model.VoucherModel;
import in.almerio.jamnaretailer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class VoucherListActivity extends AppCompatActivity {

    /**
     * Static so another activity can set it; onResume clears it before reloading, so each set
     * causes exactly one reload.
     */
    public static boolean isRefreshAPI=false;
    RecyclerView recyclerView;
    public List<VoucherModel.Coupon> voucherModels=new ArrayList<>();
    LinearLayout linearBack;
    Utilities utilities;
    DialogClass dialogClass;
    Dialog dialog;
    TextView tvNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_list);
        initViews();
        // The load callback assigns a new list object instead of adding to this one, so this clear
        // does not empty its results.
        voucherModels.clear();
    }

    private void initViews() {
        recyclerView=findViewById(R.id.recyclerView);
        linearBack=findViewById(R.id.linearBack);
        tvNo=findViewById(R.id.tvNo);
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity() closes every activity in this task, as Back does below.
                Intent intent=new Intent(VoucherListActivity.this,JaiSarthiHomeActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        });

        utilities = new Utilities(this);
        dialogClass = new DialogClass();

        giftvoucher();
    }

    /**
     * Offline it returns before showing a dialog, so the list keeps whatever it showed before.
     */
    private void giftvoucher() {
        if (!utilities.isOnline())
            return;
        dialog=dialogClass.progresesDialog(this);
        Map<String, String> request = new HashMap<>();
        request.put("customer_id", StaticSharedpreference.getInfo("UserId",this));
        ApiClient.giftvoucher(request, new APIResultLitener<VoucherModel>() {
            @Override
            public void onAPIResult(Response<VoucherModel> response, String errorMsg) {

                dialog.dismiss();
                if (response != null && errorMsg == null) {
                    if (response.code() == 200) {
                        // The server list replaces the field, and tvNo is shown only for zero
                        // items. A new adapter and layout manager are set on every load, so a
                        // refresh rebuilds the whole list.
                        voucherModels = response.body().getCoupons();
                        tvNo.setVisibility(View.GONE);
                        if(voucherModels.size()==0)
                            tvNo.setVisibility(View.VISIBLE);
                        VoucherAdapter voucherAdapter = new VoucherAdapter(voucherModels,VoucherListActivity.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(VoucherListActivity.this));
                        recyclerView.setAdapter(voucherAdapter);
                    }
                }
            }
        },this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already loads once, so the reload runs only when the flag was set, which avoids
        // a second request on first launch.
        if(isRefreshAPI){
            isRefreshAPI=false;
            giftvoucher();
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the back button: the home screen opens and the task is
        // cleared.
        super.onBackPressed();
        Intent intent=new Intent(VoucherListActivity.this,JaiSarthiHomeActivity.class);
        startActivity(intent);
        finishAffinity();
    }
}
