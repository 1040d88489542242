/*
 * Shows one row per category-3 entry, each with the entry's name and a center-cropped image loaded
 * through Glide. onCreateViewHolder inflates the row layout and wraps it in CategoryViewHolder,
 * and onBindViewHolder fills that holder. The row count comes from the model passed to the
 * constructor, but the bound text and image come from the static CategoryActivity.categoryModel.
 * Both must therefore expose category-3 lists of the same length, or get(position) throws.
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
import in.almerio.jamnaretailer.Model.CategoryModel;
import in.almerio.jamnaretailer.R;

public class RadeemCategoryAdapter extends RecyclerView.Adapter {


    Context context;
    /**
     * Read only in getItemCount, to size the list.
     */
    CategoryModel categoryModel;

    public RadeemCategoryAdapter(Context context, CategoryModel categoryModel) {
        this.context = context;
        this.categoryModel = categoryModel;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_radeem_category, parent, false);
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        categoryViewHolder.tvCategory.setText(CategoryActivity.categoryModel.getCategory3().get(position).getItemCategory3Name() + "");

        // Shown in place of the image when the load fails, including when the URL built below
        // comes out as "null".
        Drawable placeHolder = context.getResources().getDrawable(R.drawable.oops);
        Glide.with(context)
                .load(CategoryActivity.categoryModel.getCategory3().get(position).getItemCategory3Image() + "").error(placeHolder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default handling, so the
                        // error drawable set above is shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into the ImageView
                        // itself.
                        return false;
                    }
                })
                .centerCrop()
                .into(categoryViewHolder.img);
    }

    @Override
    public int getItemCount() {
        return categoryModel.getCategory3().size();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvPoints, tvCategory;
        ImageView img;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tvPoints = itemView.findViewById(R.id.tvPoints);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            img = itemView.findViewById(R.id.img);
        }
    }



}
