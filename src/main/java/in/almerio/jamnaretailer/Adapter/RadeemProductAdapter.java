/*
 * Lists the redeemable products held in the static CategoryActivity.itemsList, one row per item
 * with its name, a "Points : " label and an image. The adapter keeps no list of its own:
 * getItemCount and onBindViewHolder both read itemsList when they are called. The activity must
 * therefore call a notify method on this adapter after it changes that list. Images go through
 * Glide with a center crop and fall back to the oops drawable when loading fails.
 */
package in.almerio.jamnaretailer.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import in.almerio.jamnaretailer.Activity.CategoryActivity;
import in.almerio.jamnaretailer.R;

public class RadeemProductAdapter extends RecyclerView.Adapter {


    Context context;


    public RadeemProductAdapter(Context context) {
        this.context = context;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_radeem_product, parent, false);
        return new ProductViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        // The product name goes into tvCategory, because this row uses the same view ids as the
        // category row.
        productViewHolder.tvCategory.setText(CategoryActivity.itemsList.get(position).getItemName());
        // Concatenation gives, for example, "Points : 50" for 50 points, and "Points : null" when
        // points is null.
        productViewHolder.tvPoints.setText("Points : " + CategoryActivity.itemsList.get(position).getPoints());
        Drawable placeHolder = context.getResources().getDrawable(R.drawable.oops);
        Glide.with(context)
                .load(CategoryActivity.itemsList.get(position).getItemImage() + "").error(placeHolder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide, which then shows the error
                        // drawable set above.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded image on the ImageView itself.
                        return false;
                    }
                })
                .centerCrop()
                .into(productViewHolder.img);
    }

    @Override
    public int getItemCount() {
        return CategoryActivity.itemsList.size();
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tvPoints, tvCategory;
        ImageView img;

        ProductViewHolder(View itemView) {
            super(itemView);
            tvPoints = itemView.findViewById(R.id.tvPoints);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            img = itemView.findViewById(R.id.img);
        }
    }

}
