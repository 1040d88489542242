/*
 * Loads the current redemption scheme and the customer's point summary, then shows the scheme's
 * categories in a grid. getSchemeRedeemption, redeemPointsAvailable and schemeRedeemption run as a
 * chain under one progress dialog, and each starts the next only on a 200. Results go into public
 * static fields that the cart screen reads for its summary and redemption request. Category taps
 * also use them: the chosen category's items are copied into itemsList before ProductActivity
 * starts. After the cart screen reports a successful redemption through isRdeemSucc, the back
 * button sends the user to the home screen.
 */
package in.almerio.jamnaretailer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Adapter.RadeemCategoryAdapter;
import in.almerio.jamnaretailer.Connection.APIResultLitener;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.ClickListener;
import in.almerio.jamnaretailer.Helper.DialogClass;
import in.almerio.jamnaretailer.Helper.RecyclerTouchListener;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Helper.Utilities;
import in.almerio.jamnaretailer.Model.CategoryModel;
import in.almerio.jamnaretailer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class CategoryActivity extends AppCompatActivity {
    Utilities utilities;
    DialogClass dialogClass;
    Dialog dialog;
    TextView tvRedeemedValue, tvBalanceValue, tvRs, tvQPoint, tvCountNot, tvOtp;
    ArrayAdapter arrayAdapter;
    RecyclerView recyclerview;
    public static ImageView backArrow;
    Button btnFAQ, btnTC, button1;
    CardView cardRedeemNow;
    ImageView img;
    /**
     * Latest scheme catalogue from schemeRedeemption, replaced whole on every successful load.
     */
    public static CategoryModel categoryModel = new CategoryModel();
    /**
     * Items of the last chosen category, cleared and refilled on each grid tap or card click
     * before ProductActivity opens.
     */
    public static ArrayList<CategoryModel.Item> itemsList = new ArrayList<>();
    /**
     * Id of the first scheme in the list; the cart screen sends it with its redemption request.
     */
    public static String redeemptionId = "";
    /**
     * Copy of the lifetime-points text, with its line break and "Points" suffix, which the cart
     * screen shows as is.
     */
    public static String availablePoints = "";
    public static String quaterPoint = "";
    /**
     * pointsInRs, redeemValue and balanceValue hold whole-rupee strings after the 0.85 scaling and
     * rounding below. All stay empty until the first load succeeds.
     */
    public static String pointsInRs = "";
    public static String redeemValue = "";
    public static String balanceValue = "";
    /**
     * Set by the cart screen after a redemption and cleared by the next back press here.
     */
    public static boolean isRdeemSucc = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_category);

        backArrow = findViewById(R.id.backarrow);
        btnFAQ = findViewById(R.id.btnFAQ);
        btnTC = findViewById(R.id.btnTC);
        tvRedeemedValue = findViewById(R.id.tvRedeemedValue);
        tvBalanceValue = findViewById(R.id.tvBalanceValue);
        cardRedeemNow = findViewById(R.id.cardRedeemNow);
        img = findViewById(R.id.img);
        tvRs = findViewById(R.id.tvRs);
        tvQPoint = findViewById(R.id.tvQPoint);
        button1 = findViewById(R.id.button1);
        tvCountNot = findViewById(R.id.tvCountNot);
        tvOtp = findViewById(R.id.tvOtp);


        recyclerview = findViewById(R.id.recyclerview);

        // Both help buttons open a fixed web page in whatever app handles the view intent.
        btnTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.in/gp/help/customer/display.html/ref=cs_apay_gc_tnc_q_7?ie=UTF8&nodeId=202112070"));
                startActivity(intent);
            }
        });
        btnFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.in/gp/help/customer/display.html?nodeId=GMEPD5NLAENJEC9H#GUID-A9F450BE-40BA-4536-91AD-1C7C4CF592C7__SECTION_6A4DC4959DA0404380E1A362710F3809"));
                startActivity(intent);
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryActivity.this.finish();
            }
        });


        // Two-column grid; a tap position is used directly as an index into
        // categoryModel.getCategory3().
        recyclerview.setLayoutManager(new GridLayoutManager(CategoryActivity.this, 2));
        recyclerview.addOnItemTouchListener(new RecyclerTouchListener(this,
                recyclerview, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Filters by third-level category id. For id 4, every item whose
                // getItemCategories3Id() is 4 is copied in catalogue order. A category with no
                // items still opens ProductActivity, with an empty list.
                itemsList.clear();
                int id = categoryModel.getCategory3().get(position).getCategory3Id();
                for (int i = 0; i < categoryModel.getItems().size(); i++) {
                    if (categoryModel.getItems().get(i).getItemCategories3Id() == id) {
                        CategoryModel.Item item = categoryModel.getItems().get(i);
                        itemsList.add(item);
                    }

                }


                startActivity(new Intent(CategoryActivity.this, ProductActivity.class));

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Opens the cart list, which reads the summary fields this screen has stored.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CategoryActivity.this, AddToCartListActivity.class));
            }
        });


        // Created before the first request, because every step checks utilities.isOnline() and
        // uses dialogClass.
        utilities = new Utilities(CategoryActivity.this);
        dialogClass = new DialogClass();
        getSchemeRedeemption();
    }

    /**
     * First step of the chain, which asks for the customer's schemes. Offline, it returns before
     * creating the progress dialog, so nothing loads and no dialog shows.
     */
    private void getSchemeRedeemption() {
        if (!utilities.isOnline())
            return;
        // A single progress dialog spans all three chained calls. It is dismissed on an empty
        // scheme list, on any failure or loss of connection, or once the catalogue has loaded.
        dialog = dialogClass.progresesDialog(CategoryActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + StaticSharedpreference.getInfo("UserId", CategoryActivity.this));

        ApiClient.getSchemeRedeemption(map, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> result, String error) {
                if (result != null && error == null) {
                    if (result.code() == 200) {

                        JsonArray jsonArray = result.body().get("redeemption").getAsJsonArray();
                        if (jsonArray.size() == 0) {
                            dialog.dismiss();
                            Toast.makeText(CategoryActivity.this, "No Scheme available", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the first scheme is used; any others in the array are ignored.
                            int id = jsonArray.get(0).getAsJsonObject().get("redeemption_id").getAsInt();
                            redeemptionId = "" + id;
                            redeemPointsAvailable("" + id);
                        }

                    } else {
                        dialog.dismiss();
                        // Error bodies are read as JSON with status and message fields. If reading
                        // or parsing fails, the exception is only printed and no alert shows; each
                        // step repeats this handling.
                        try {
                            JSONObject jObjError = new JSONObject(result.errorBody().string());
                            dialogClass.alertDialog(jObjError.getString("status"), jObjError.getString("message"), CategoryActivity.this, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }, CategoryActivity.this);

    }

    /**
     * Second step, which fetches the point totals for the chosen scheme. Offline, it must close
     * the dialog opened by the first step, since no later step will run.
     */
    private void redeemPointsAvailable(final String redeemId) {
        if (!utilities.isOnline()) {
            dialog.dismiss();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + StaticSharedpreference.getInfo("UserId", CategoryActivity.this));
        map.put("redeemption_id", "" + redeemId);

        ApiClient.redeemPointsAvailable(map, new APIResultLitener<JsonObject>() {
            @Override
            public void onAPIResult(Response<JsonObject> result, String error) {
                if (result != null && error == null) {
                    if (result.code() == 200) {
                        // total_redeemable_value, total_redeem_points and total_balance are each
                        // scaled by 0.85 and turned into whole rupees below;
                        // total_redemmable_point is shown unscaled.
                        int totalRedeemableValue = result.body().get("total_redeemable_value").getAsInt();


                        quaterPoint = "" + result.body().get("total_redemmable_point").getAsInt();


                        int totalRedeemPoints = result.body().get("total_redeem_points").getAsInt();
                        double totalRedeem = totalRedeemPoints * 0.85;
                        double totalRedeemableRs = totalRedeemableValue * 0.85;

                        String redeemPoint = "" + totalRedeem;
                        String totalPointsRS = "" + totalRedeemableRs;

                        // 85% of each value, rounded up only when the first decimal digit is above 5
                        if (redeemPoint.contains(".")) {
                            // The double's text is split at the dot, which split needs escaped
                            // because it takes a regular expression, and only the first decimal
                            // digit is kept. For example, 10 points give 8.5 and "8.5"; digit 5 is
                            // not above 5, so the result is "8". 2 points give 1.7, digit 7, so
                            // "2", and 20 give 17.0, so "17".
                            String[] parts = redeemPoint.split("\\.");
                            if (parts[1].length() > 1) {
                                String decimal = parts[1].substring(0, 1);
                                parts[1] = decimal;
                            }

                            if (Integer.parseInt(parts[1]) > 5) {
                                redeemValue = "" + (Integer.parseInt(parts[0]) + 1);
                            } else {
                                redeemValue = parts[0];
                            }

                        } else {
                            redeemValue = redeemPoint;

                        }

                        // Same rounding for the redeemable value, giving the rupee figure shown in
                        // tvRs.
                        if (totalPointsRS.contains(".")) {
                            String[] parts = totalPointsRS.split("\\.");
                            if (parts[1].length() > 1) {
                                String decimal = parts[1].substring(0, 1);
                                parts[1] = decimal;
                            }

                            if (Integer.parseInt(parts[1]) > 5) {
                                pointsInRs = "" + (Integer.parseInt(parts[0]) + 1);
                            } else {
                                pointsInRs = parts[0];
                            }

                        } else {
                            pointsInRs = totalPointsRS;

                        }

                        // Balance goes through the same 0.85 scaling and rounding.
                        double totalBalance = result.body().get("total_balance").getAsInt() * 0.85;
                        String balancePoint = "" + totalBalance;
                        if (balancePoint.contains(".")) {
                            String[] parts = balancePoint.split("\\.");
                            if (parts[1].length() > 1) {
                                String decimal = parts[1].substring(0, 1);
                                parts[1] = decimal;
                            }

                            if (Integer.parseInt(parts[1]) > 5) {
                                balanceValue = "" + (Integer.parseInt(parts[0]) + 1);
                            } else {
                                balanceValue = parts[0];
                            }

                        } else {
                            balanceValue = balancePoint;

                        }


                        tvRs.setText("Rs. " + pointsInRs);


                        tvQPoint.setText(quaterPoint + "\nPoints");
                        tvRedeemedValue.setText("Rs." + redeemValue);
                        tvBalanceValue.setText("Rs." + balanceValue);

                        // Lifetime points are stored as displayed, e.g. 1200 becomes
                        // "1200\nPoints", and availablePoints copies that text for the cart
                        // screen.
                        tvOtp.setText(result.body().get("total_point_till_date").getAsInt() + "\nPoints");
                        availablePoints = tvOtp.getText().toString();

                        // Third step runs only after every summary field is set, and the dialog
                        // stays up until the catalogue arrives.
                        schemeRedeemption(redeemId);

                    } else {
                        dialog.dismiss();
                        try {
                            JSONObject jObjError = new JSONObject(result.errorBody().string());
                            dialogClass.alertDialog(jObjError.getString("status"), jObjError.getString("message"), CategoryActivity.this, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }, CategoryActivity.this);

    }

    /**
     * Third step, which loads the scheme's categories and items. Offline, it closes the shared
     * dialog itself.
     */
    private void schemeRedeemption(String redeemId) {
        if (!utilities.isOnline()) {
            dialog.dismiss();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("redeemption_id", redeemId);

        ApiClient.schemeRedeemption(map, new APIResultLitener<CategoryModel>() {
            @Override
            public void onAPIResult(Response<CategoryModel> result, String error) {
                if (result != null && error == null) {
                    if (result.code() == 200) {
                        dialog.dismiss();
                        // The shared catalogue is replaced with this scheme's model. The first
                        // category supplies the card image; with no category the card shows the
                        // placeholder and does nothing.
                        categoryModel = result.body();
                        recyclerview.setAdapter(new RadeemCategoryAdapter(CategoryActivity.this, categoryModel));
                        Drawable placeholder = getResources().getDrawable(R.drawable.oops);
                        // Both listener methods return false, so Glide still applies the loaded
                        // image or the error placeholder itself.
                        Glide.with(CategoryActivity.this)
                                .load(categoryModel.getCategory3().isEmpty() ? null : "" + categoryModel.getCategory3().get(0).getItemCategory3Image()).error(placeholder)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .centerCrop().into(img);


                        // The card opens the first category with the same filtering as a grid tap.
                        // Each successful load sets the listener again, replacing the earlier one.
                        cardRedeemNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (categoryModel.getCategory3().isEmpty())
                                    return;
                                itemsList.clear();
                                int id = categoryModel.getCategory3().get(0).getCategory3Id();
                                for (int i = 0; i < categoryModel.getItems().size(); i++) {
                                    if (categoryModel.getItems().get(i).getItemCategories3Id() == id) {
                                        CategoryModel.Item item = categoryModel.getItems().get(i);
                                        itemsList.add(item);
                                    }

                                }


                                startActivity(new Intent(CategoryActivity.this, ProductActivity.class));
                            }
                        });
                    } else {
                        dialog.dismiss();
                        try {
                            JSONObject jObjError = new JSONObject(result.errorBody().string());
                            dialogClass.alertDialog(jObjError.getString("status"), jObjError.getString("message"), CategoryActivity.this, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }, CategoryActivity.this);

    }

    /**
     * super.onBackPressed() finishes this screen first. After a redemption the cart screen started
     * this one following finishAffinity, so the home screen is started here. The flag is reset so
     * later back presses only finish the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isRdeemSucc) {
            isRdeemSucc = false;
            startActivity(new Intent(CategoryActivity.this, JaiSarthiHomeActivity.class));
            finish();
        }
    }

    /**
     * Runs on return from the product and cart screens as well as at start. The badge shows the
     * shared cart's size, and both values are redrawn from the statics, which stay empty until the
     * first load, leaving just "Rs.".
     */
    @Override
    public void onResume() {
        super.onResume();
        tvCountNot.setText("" + AddToCartActivity.itemsCart.size());
        tvRedeemedValue.setText("Rs." + redeemValue);
        tvBalanceValue.setText("Rs." + balanceValue);
    }
}
