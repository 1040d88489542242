/*
 * Shows the redeemable product grid with the retailer's points, cart size and rupee balances, all
 * read from static fields held by CategoryActivity and AddToCartActivity. Tapping a grid cell
 * opens AddToCartActivity with that cell's position, and the button opens the cart list. onResume
 * re-reads the static values, so counts and balances changed on those screens show up when the
 * user comes back.
 */
package in.almerio.jamnaretailer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.Adapter.RadeemProductAdapter;
import in.almerio.jamnaretailer.Helper.ClickListener;
import in.almerio.jamnaretailer.Helper.RecyclerTouchListener;
import in.almerio.jamnaretailer.R;

public class ProductActivity extends AppCompatActivity {

    /**
     * Static, so this view reference can be reached from other classes while the activity exists.
     */
    public static ImageView backArrow;
    TextView tvCountNot, tvOtp;
    TextView tvRs, tvRedeemedValue, tvBalanceValue;
    RecyclerView recyclerview;
    Button button1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_pro);
        tvRedeemedValue = findViewById(R.id.tvRedeemedValue);
        tvBalanceValue = findViewById(R.id.tvBalanceValue);
        tvRs = findViewById(R.id.tvRs);
        button1 = findViewById(R.id.button1);
        tvCountNot = findViewById(R.id.tvCountNot);
        recyclerview = findViewById(R.id.recyclerview);
        tvOtp = findViewById(R.id.tvOtp);

        backArrow = findViewById(R.id.backarrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The available points are read only once here, unlike the rupee values, which onResume
        // refreshes every time the screen returns.
        tvOtp.setText(CategoryActivity.availablePoints);
        // Two columns, so positions 0 and 1 fill the first row, 2 and 3 the second, and so on.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        RadeemProductAdapter adapter = new RadeemProductAdapter(this);
        recyclerview.setAdapter(adapter);
        recyclerview.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerview, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(ProductActivity.this, AddToCartActivity.class);
                // The adapter position goes out as "pos" so AddToCartActivity can find the tapped
                // product by index.
                intent.putExtra("pos", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProductActivity.this, AddToCartListActivity.class));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Concatenating with "" turns the int size into text; an int passed straight to setText
        // would be read as a string resource id.
        tvCountNot.setText("" + AddToCartActivity.itemsCart.size());
        tvRs.setText("Rs. " + CategoryActivity.pointsInRs);
        tvRedeemedValue.setText("Rs." + CategoryActivity.redeemValue);
        tvBalanceValue.setText("Rs." + CategoryActivity.balanceValue);
    }
}
