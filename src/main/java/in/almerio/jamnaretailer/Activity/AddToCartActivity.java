/*
 * Shows one catalogue item, picked by the pos extra from CategoryActivity.itemsList, and lets the
 * user add it to a shared cart with a chosen quantity. The cart is the static itemsCart list, and
 * the balance and redeemed amounts are strings in static CategoryActivity fields. Each unit costs
 * cal(points), 85% of its points, taken from the balance. Re-adding an item already in the cart
 * moves points only for the change in quantity. onResume refreshes the counts and amounts from
 * this shared state.
 */
package in.almerio.jamnaretailer.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import in.almerio.jamnaretailer.Model.CategoryModel;
import in.almerio.jamnaretailer.R;

import java.util.ArrayList;

public class AddToCartActivity extends AppCompatActivity {
    public static ImageView backArrow;
    /**
     * Lives as long as the process and is shared by every screen that reads it. Entries are
     * matched by getItemId, and each one is the same object that sits in
     * CategoryActivity.itemsList.
     */
    public static ArrayList<CategoryModel.Item> itemsCart = new ArrayList<>();
    Button button1;
    CardView cardAddToCart, cardAvail, cardAmount, cardAmountTop, cardCount;
    TextView tvProductName, tvPoints, tvAddToCard, tvAmount, tvAvailablePoint, tvImageDetails,
            tvOtp, tvCount, tvRs, tvRedeemedValue, tvBalanceValue, tvCountNot;
    RecyclerView recyclerview;
    ImageView imgLogo, img, imgBack;
    TextView tvAlmerio, tvRadeem;
    LinearLayout linearAlmerio, linearMain, linearRadeemTitle, linearCountBG, linearMinus, linearAdd;
    /**
     * Quantity chosen with the +/- buttons; it never drops below 1, and initViews reloads it from
     * the item's stored quantity.
     */
    int count = 1;
    int pos = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_to_cart);
        tvRedeemedValue = findViewById(R.id.tvRedeemedValue);
        tvBalanceValue = findViewById(R.id.tvBalanceValue);
        tvRs = findViewById(R.id.tvRs);
        backArrow = findViewById(R.id.backarrow);
        button1 = findViewById(R.id.button1);
        tvCountNot = findViewById(R.id.tvCountNot);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Index into CategoryActivity.itemsList; it defaults to 0 when the intent carries no pos
        // extra.
        pos = getIntent().getIntExtra("pos", 0);
        initViews();
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddToCartActivity.this, AddToCartListActivity.class));
            }
        });
        tvCountNot.setText("" + itemsCart.size());
    }

    private void initViews() {
        cardCount = findViewById(R.id.cardCount);
        cardAddToCart = findViewById(R.id.cardAddToCart);
        tvRadeem = findViewById(R.id.tvRadeem);
        tvProductName = findViewById(R.id.tvProductName);
        tvPoints = findViewById(R.id.tvPoints);
        tvAddToCard = findViewById(R.id.tvAddToCard);
        tvImageDetails = findViewById(R.id.tvImageDetails);
        linearCountBG = findViewById(R.id.linearCountBG);
        linearAlmerio = findViewById(R.id.linearAlmerio);
        linearMinus = findViewById(R.id.linearMinus);
        linearAdd = findViewById(R.id.linearAdd);
        tvCount = findViewById(R.id.tvCount);
        tvOtp = findViewById(R.id.tvOtp);
        tvOtp.setText(CategoryActivity.availablePoints);
        img = findViewById(R.id.img);

        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count += 1;
                tvCount.setText("" + count);
            }
        });
        linearMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count > 1) {
                    count -= 1;
                    tvCount.setText("" + count);

                }
            }
        });
        // The item is read only when the list holds at least one entry; pos must also be a valid
        // index for these get calls.
        if (CategoryActivity.itemsList.size() >= 1) {
            tvProductName.setText(CategoryActivity.itemsList.get(pos).getItemName());
            tvPoints.setText("" + CategoryActivity.itemsList.get(pos).getPoints());
            Drawable error = getResources().getDrawable(R.drawable.oops);
            Glide
                    .with(this)
                    .load("" + CategoryActivity.itemsList.get(pos).getItemImage())
                    .error(error)
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks return false, so Glide itself applies the error drawable
                        // on failure and sets the image on success.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .centerCrop()
                    .into(img);
            // An item with no stored quantity starts at 1; an item added earlier shows the
            // quantity set by that add.
            if (CategoryActivity.itemsList.get(pos).getQuantity() == null)
                tvCount.setText("1");
            else
                tvCount.setText("" + CategoryActivity.itemsList.get(pos).getQuantity());
            // The +/- buttons count on from the quantity shown.
            count = Integer.parseInt(tvCount.getText().toString());

        }


        cardAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read back from tvCount, which always mirrors count.
                int q = Integer.parseInt(tvCount.getText().toString());
                CategoryModel.Item item = CategoryActivity.itemsList.get(pos);
                int newPoints = CategoryActivity.itemsList.get(pos).getPoints();
                int pointsWithPer = cal(newPoints);
                // Cost of the whole quantity: an item of 10 points with q 3 gives cal(10) = 8 and
                // finalPoints 24.
                int finalPoints = pointsWithPer * q;
                // balanceValue and redeemValue are stored as strings, so they must hold plain
                // integers for parseInt to succeed.
                int balanceValue = Integer.parseInt(CategoryActivity.balanceValue);
                int rewedeem = Integer.parseInt(CategoryActivity.redeemValue);
                // The balance is compared with the cost of the full quantity, even when the item
                // is already in the cart and only the difference is charged below.
                if (balanceValue >= finalPoints) {
                    int index = -1;
                    int oldQ = 0;
                    // Scans the whole cart; when the item is present, index and oldQ come from its
                    // entry and are read before setQuantity changes it.
                    for (int i = 0; i < itemsCart.size(); i++) {
                        if (itemsCart.get(i).getItemId() == item.getItemId()) {
                            index = i;
                            oldQ = itemsCart.get(index).getQuantity();
                            Log.v("akram", "old q " + oldQ);
                        }
                    }
                    item.setQuantity(q);
                    Log.v("akram", "index " + index);
                    if (index == -1) {
                        // New item: with a balance of 100 and finalPoints 24, the balance becomes
                        // 76 and the redeemed total rises by 24.
                        balanceValue -= finalPoints;
                        rewedeem += finalPoints;
                        itemsCart.add(item);
                    } else {
                        itemsCart.set(index, item);
                        // Only the change in quantity moves points between balance and redeemed
                        if (!(q == oldQ)) {
                            // Raising a 10-point item from oldQ 3 to q 5 charges cal(10) * 2 = 16;
                            // lowering it from 5 to 3 refunds the same 16.
                            if (q > oldQ) {
                                int subVal = q - oldQ;
                                int addVal = cal(itemsCart.get(index).getPoints()) * subVal;
                                balanceValue -= addVal;
                                rewedeem += addVal;
                            } else {
                                int subVal = oldQ - q;
                                int addVal = cal(itemsCart.get(index).getPoints()) * subVal;
                                balanceValue += addVal;
                                rewedeem -= addVal;
                            }
                        }
                    }
                    tvCountNot.setText("" + itemsCart.size());
                    // The totals are written back as strings so CategoryActivity and the other
                    // screens see the new values.
                    CategoryActivity.balanceValue = "" + balanceValue;
                    CategoryActivity.redeemValue = "" + rewedeem;
                } else {
                    Toast.makeText(AddToCartActivity.this, "You don't have sufficient balance", Toast.LENGTH_SHORT).show();
                }
                // Runs on both branches, so the labels show the current totals even after an
                // insufficient-balance message.
                tvRedeemedValue.setText("Rs." + CategoryActivity.redeemValue);
                tvBalanceValue.setText("Rs." + CategoryActivity.balanceValue);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        tvCountNot.setText("" + itemsCart.size());
        // Refreshed on each resume so that changes made to the shared static state while this
        // screen was hidden are shown.
        tvRs.setText("Rs. " + CategoryActivity.pointsInRs);
        tvRedeemedValue.setText("Rs." + CategoryActivity.redeemValue);
        tvBalanceValue.setText("Rs." + CategoryActivity.balanceValue);
    }


    // 85% of the points, rounded up when the first decimal digit is above 5
    public int cal(int value) {
        // Works on the decimal string of value * 0.85. The integer part is kept and raised by one
        // only when the first digit after the point is 6 to 9. For 8 the product prints as 6.8,
        // giving 7; for 10 it prints as 8.5, giving 8; for 20 it prints as 17.0, giving 17.
        String result = "" + value * 0.85;
        if (result.contains(".")) {
            String resultSpitted[] = result.split("\\.");
            // Only the first decimal digit is kept, so later digits never affect the rounding.
            if (resultSpitted[1].length() > 1) {
                resultSpitted[1] = resultSpitted[1].substring(0, 1);
            }
            if (Integer.parseInt(resultSpitted[1]) > 5) {
                resultSpitted[0] = "" + (Integer.parseInt(resultSpitted[0]) + 1);
            } else {
                resultSpitted[0] = "" + resultSpitted[0];
            }
            return Integer.parseInt(resultSpitted[0]);
        } else {
            return Integer.parseInt(result);
        }
    }

}
