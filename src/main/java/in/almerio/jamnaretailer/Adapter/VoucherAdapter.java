/*
 * Lists vouchers; each row shows the voucher's image, name and detail text, a terms link and an
 * action card. The card's label and background depend on whether the voucher's active date is
 * empty: "Activate Voucher" when it is, "View Voucher" otherwise. Tapping the card opens
 * VoucherActivateActivity for an empty date and ScratchCardActivity for any other date. Both
 * screens get the same extras, including the row position as "pos". Tapping the terms text opens
 * TermConditionActivity with that voucher's terms.
 */
package in.almerio.jamnaretailer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.almerio.jamnaretailer.Activity.ScratchCardActivity;
import in.almerio.jamnaretailer.Activity.TermConditionActivity;
import in.almerio.jamnaretailer.Activity.VoucherActivateActivity;
import in.almerio.jamnaretailer.Model.VoucherModel;
import in.almerio.jamnaretailer.R;

import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.RecylerviewViewholder> {

    Context context;
    /**
     * Held by reference from the constructor, so callers that change it must notify the adapter.
     */
    private List<VoucherModel.Coupon> coupons;

    public VoucherAdapter(List<VoucherModel.Coupon> coupons, Context context) {
        this.context = context;
        this.coupons = coupons;
    }

    @NonNull
    @Override
    public RecylerviewViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_voucher, parent, false);
        return new RecylerviewViewholder(v);

    }


    @Override
    public void onBindViewHolder(@NonNull RecylerviewViewholder viewholder, int position) {
        // Loads the voucher image straight into the logo view, with no placeholder, error drawable
        // or crop set.
        Glide.with(context).load(coupons.get(position).getItemImage()).into(viewholder.imgLogo);
        viewholder.tvTitle.setText(coupons.get(position).getItemName());
        viewholder.tvWorth.setText(coupons.get(position).getItemDetail());

        // The position is stored as a tag so the listener reads the position from this recycled
        // view's latest bind, not a value captured earlier.
        viewholder.cardActivate.setTag(position);
        viewholder.cardActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unboxes the Integer tag set during binding.
                int pos = (int) view.getTag();
                // getActive_date must be non-null, since equals is called on it; an empty date
                // sends the user to the activation screen.
                if (coupons.get(pos).getActive_date().equals("")) {
                    Intent intent = new Intent(context, VoucherActivateActivity.class);
                    intent.putExtra("title", coupons.get(pos).getItemName());
                    intent.putExtra("details", coupons.get(pos).getItemDetail());
                    intent.putExtra("img", coupons.get(pos).getItemImage());
                    intent.putExtra("id", coupons.get(pos).getVouchersId() + "");
                    intent.putExtra("code", coupons.get(pos).getVouchersCode());
                    intent.putExtra("view", coupons.get(pos).getIsView());
                    intent.putExtra("pos", pos);
                    intent.putExtra("tc", coupons.get(pos).getTerms_conditions());
                    intent.putExtra("date", coupons.get(pos).getActive_date());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ScratchCardActivity.class);
                    intent.putExtra("title", coupons.get(pos).getItemName());
                    intent.putExtra("details", coupons.get(pos).getItemDetail());
                    intent.putExtra("img", coupons.get(pos).getItemImage());
                    intent.putExtra("id", coupons.get(pos).getVouchersId() + "");
                    intent.putExtra("code", coupons.get(pos).getVouchersCode());
                    intent.putExtra("view", coupons.get(pos).getIsView());
                    intent.putExtra("pos", pos);
                    intent.putExtra("tc", coupons.get(pos).getTerms_conditions());
                    intent.putExtra("date", coupons.get(pos).getActive_date());
                    context.startActivity(intent);
                }
            }
        });

        // Tagged with the position for the same reason as the card, so a recycled row opens the
        // terms of the voucher it now shows.
        viewholder.tvTC.setTag(position);
        viewholder.tvTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                Intent intent = new Intent(context, TermConditionActivity.class);
                // Appending "" sends the text "null" when the terms are missing, while the card
                // click passes the raw value.
                intent.putExtra("tc", coupons.get(pos).getTerms_conditions() + "");
                context.startActivity(intent);
            }
        });

        // Runs on every bind, so a recycled row never keeps the label and color of the voucher it
        // showed before.
        if (coupons.get(position).getActive_date().equals("")) {
            viewholder.tvVerify.setText("Activate Voucher");
            viewholder.cardActivate.setCardBackgroundColor(Color.parseColor("#FD9801"));
        } else {
            viewholder.tvVerify.setText("View Voucher");
            viewholder.cardActivate.setCardBackgroundColor(Color.parseColor("#BE1A18"));
        }

    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * Static, so it holds no reference to the adapter. It keeps the row's views, looked up once
     * each time a row is inflated.
     */
    public static class RecylerviewViewholder extends RecyclerView.ViewHolder {


        TextView tvVerify, tvTitle, tvWorth, tvTC;
        ImageView imgLogo;
        CardView cardActivate;


        public RecylerviewViewholder(@NonNull View itemView) {
            super(itemView);
            tvVerify = itemView.findViewById(R.id.tvVerify);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvWorth = itemView.findViewById(R.id.tvWorth);
            tvTC = itemView.findViewById(R.id.tvTC);
            imgLogo = itemView.findViewById(R.id.imgLogo);
            cardActivate = itemView.findViewById(R.id.cardActivate);


        }
    }


}
