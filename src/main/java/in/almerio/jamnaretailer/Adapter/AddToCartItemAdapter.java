/*
 * Shows the shopping cart held in the static AddToCartActivity.itemsCart list and lets the user
 * change each item's quantity while keeping a points budget in step. Each row shows the item's
 * name, points, quantity and an image loaded with Glide. The minus and plus buttons read their
 * row's position from the view tag and edit the shared list. They then move a computed unit value
 * between CategoryActivity.balanceValue and redeemValue, which are kept as decimal strings,
 * refresh the two static text views on AddToCartListActivity and rebind every row. cal() applies
 * the same unit value rule that both click handlers repeat inline.
 */
package in.almerio.jamnaretailer.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import in.almerio.jamnaretailer.Activity.AddToCartActivity;
import in.almerio.jamnaretailer.Activity.AddToCartListActivity;
import in.almerio.jamnaretailer.Activity.CategoryActivity;
import in.almerio.jamnaretailer.Model.CategoryModel;
import in.almerio.jamnaretailer.R;

public class AddToCartItemAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, load resources and images, and show the low-balance toast.
     */
    Context context;

    public AddToCartItemAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddToCartViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_add_to_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AddToCartViewHolder addToCartViewHolder = (AddToCartViewHolder) holder;
        // The adapter keeps no list of its own; each row reads AddToCartActivity.itemsCart by
        // position, so code elsewhere that edits that list must also refresh this adapter.
        addToCartViewHolder.tvName.setText(AddToCartActivity.itemsCart.get(position).getItemName());
        // Label and number are joined with no space, so 120 points shows as "Points120".
        addToCartViewHolder.tvPoints.setText("Points" + AddToCartActivity.itemsCart.get(position).getPoints());
        // Prefixing "" makes the count a String; a bare int passed to setText would be read as a
        // string resource id.
        addToCartViewHolder.tvCount.setText("" + AddToCartActivity.itemsCart.get(position).getQuantity());
        Drawable drawable = context.getResources().getDrawable(R.drawable.oops);
        // The "" prefix means Glide is always given the image as a String.
        Glide.with(context).load("" + AddToCartActivity.itemsCart.get(position).getItemImage()).error(drawable).listener(new RequestListener<Drawable>() {
            // Both callbacks return false, meaning not handled, so Glide still puts the loaded
            // image or the oops drawable on the view itself.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).centerCrop().into(addToCartViewHolder.imgProduct);
        // The position is fixed in the tag when the row is bound; notifyDataSetChanged() after
        // each click rebinds every row so the tags match the list again after a removal.
        addToCartViewHolder.linearMinus.setTag(position);
        addToCartViewHolder.linearMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                // The per-unit points are read before any change, because the item may be removed
                // from the list below.
                int quantity = AddToCartActivity.itemsCart.get(pos).getQuantity() - 1;
                int total = AddToCartActivity.itemsCart.get(pos).getPoints();
                // Both totals are parsed from strings on every click; a non-numeric value throws
                // NumberFormatException before anything changes.
                int balance = Integer.parseInt(CategoryActivity.balanceValue);
                int redeemed = Integer.parseInt(CategoryActivity.redeemValue);
                // Reaching zero removes the row instead of keeping a zero quantity, and later rows
                // move up one place.
                if (quantity == 0) {
                    AddToCartActivity.itemsCart.remove(pos);
                } else {
                    CategoryModel.Item item = AddToCartActivity.itemsCart.get(pos);
                    item.setQuantity(quantity);
                    AddToCartActivity.itemsCart.set(pos, item);
                }
                // Same rule as cal(): 85% of the points, cut to a whole number and raised by one
                // when the first decimal digit is above 5. The refund is made on every minus
                // click, including the one that removes the item.
                double caltoatal = total * 0.85;
                String p = "" + caltoatal;
                int unitValue = 0;
                if (p.contains(".")) {
                    String[] pcal = p.split("\\.");
                    if (pcal[1].length() > 1) {
                        pcal[1] = pcal[1].substring(0, 1);
                    }
                    if (Integer.parseInt(pcal[1]) > 5) {
                        pcal[0] = "" + (Integer.parseInt(pcal[0]) + 1);
                    } else {
                        pcal[0] = pcal[0];


                    }
                    unitValue = Integer.parseInt(pcal[0]);
                } else {
                    unitValue = Integer.parseInt(p);

                }
                // The unit value goes back to the balance and comes off the redeemed total, the
                // reverse of the plus handler, so a plus then a minus on the same row leaves both
                // totals where they were.
                int remainval = redeemed - unitValue;
                CategoryActivity.balanceValue = "" + (balance+ unitValue);
                CategoryActivity.redeemValue = "" + remainval;
                // These are static views set by AddToCartListActivity, and this handler relies on
                // them existing when it runs.
                AddToCartListActivity.tvBalanceValue.setText("Rs. " + CategoryActivity.balanceValue);
                AddToCartListActivity.tvRedeemedValue.setText("Rs. " + CategoryActivity.redeemValue);
                notifyDataSetChanged();
            }
        });
        addToCartViewHolder.linearPlus.setTag(position);
        addToCartViewHolder.linearPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                int quantity = AddToCartActivity.itemsCart.get(pos).getQuantity() + 1;
                int total = AddToCartActivity.itemsCart.get(pos).getPoints();
                int balance = Integer.parseInt(CategoryActivity.balanceValue);
                int redeemed = Integer.parseInt(CategoryActivity.redeemValue);
                // An increase is allowed only when the balance covers one more unit at the reduced
                // value; with 100 points per unit the balance must be at least 85.
                if (balance >= cal(total)) {
                    CategoryModel.Item item = AddToCartActivity.itemsCart.get(pos);
                    item.setQuantity(quantity);
                    AddToCartActivity.itemsCart.set(pos, item);
                    // Computed again inline with the same steps as cal(total), so this equals the
                    // amount just checked.
                    double caltoatal = total * 0.85;
                    String p = "" + caltoatal;
                    int unitValue = 0;
                    if (p.contains(".")) {
                        String[] pcal = p.split("\\.");
                        if (pcal[1].length() > 1) {
                            pcal[1] = pcal[1].substring(0, 1);
                        }
                        if (Integer.parseInt(pcal[1]) > 5) {
                            pcal[0] = "" + (Integer.parseInt(pcal[0]) + 1);
                        } else {
                            pcal[0] = pcal[0];

                        }
                        unitValue = Integer.parseInt(pcal[0]);
                    } else {
                        unitValue = Integer.parseInt(p);

                    }
                    int remainval = redeemed + unitValue;
                    // Balance falls and redeemed rises by the same unit value, so their sum stays
                    // the same across both plus and minus clicks.
                    CategoryActivity.balanceValue = "" + (balance - unitValue);
                    CategoryActivity.redeemValue = "" + remainval;
                    AddToCartListActivity.tvBalanceValue.setText("Rs. " + CategoryActivity.balanceValue);
                    AddToCartListActivity.tvRedeemedValue.setText("Rs. " + CategoryActivity.redeemValue);
                    notifyDataSetChanged();
                } else {
                    // With too little balance nothing is changed; only a short message is shown.
                    Toast.makeText(context, "You Don't have sufficient balance", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared cart list's size at each layout pass.
        return AddToCartActivity.itemsCart.size();
    }

    /**
     * Finds the row's views once per inflated layout; the plus button is the view with id
     * linearAdd.
     */
    private class AddToCartViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        TextView tvName, tvPoints, tvCount;

        LinearLayout linearMinus, linearPlus;

        AddToCartViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvName = itemView.findViewById(R.id.tvName);
            tvPoints = itemView.findViewById(R.id.tvPoints);
            linearMinus = itemView.findViewById(R.id.linearMinus);
            linearPlus = itemView.findViewById(R.id.linearAdd);
        }
    }

    // 85% of the points, rounded up only when the first decimal digit is above 5
   public int cal(int total) {
        // Works on the decimal text of the product: 20 gives "17.0", digit 0, so 17; 10 gives
        // "8.5", and 5 is not above 5, so 8; 7 gives about 5.95, digit 9, so 6.
        double caltoatal = total * 0.85;
        String p = "" + caltoatal;
        int unitValue = 0;
        if (p.contains(".")) {
            String[] pcal = p.split("\\.");
            // Only the first decimal digit counts, so a tail such as "95" is cut to "9".
            if (pcal[1].length() > 1) {
                pcal[1] = pcal[1].substring(0, 1);
            }
            // Digits 6 to 9 round the whole part up by one; 0 to 5 leave it as it is.
            if (Integer.parseInt(pcal[1]) > 5) {
                pcal[0] = "" + (Integer.parseInt(pcal[0]) + 1);
            } else {
                pcal[0] = pcal[0];
            }
            unitValue = Integer.parseInt(pcal[0]);
        } else {
            unitValue = Integer.parseInt(p);
        }

        return unitValue;
    }


}
