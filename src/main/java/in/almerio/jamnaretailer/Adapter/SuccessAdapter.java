/*
 * Shows redeemed codes as rows of redeem date, UID code and points, read from the list given to
 * the constructor. The adapter stores a reference to that list rather than a copy. Changes the
 * caller makes to it appear once the adapter is notified.
 */
package in.almerio.jamnaretailer.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.Model.Validdata;
import in.almerio.jamnaretailer.R;

import java.util.List;

public class SuccessAdapter extends RecyclerView.Adapter {


    private static final String TAG = "SuccessAdapter";
    List<Validdata.Validdatum> validdata;
    private Activity context;
    private RecyclerView rv;


    public SuccessAdapter(Activity context, List<Validdata.Validdatum> validdata) {
        this.context = context;
        this.validdata = validdata;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.success_adapter, parent, false);


        return new EventViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Always true here, because onCreateViewHolder only ever creates EventViewHolder.
        if (holder instanceof EventViewHolder) {
            EventViewHolder eventHolder = (EventViewHolder) holder;
            eventHolder.tvDate.setText(validdata.get(position).getRedeemDate());
            eventHolder.tvCode.setText(validdata.get(position).getUidCode());
            // getPoints must not return null, because toString is called on it directly.
            eventHolder.tvPoints.setText(validdata.get(position).getPoints().toString());

        }
    }

    @Override
    public int getItemCount() {
        return validdata.size();
    }

    private class EventViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvCode, tvPoints;


        EventViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tvDate);
            tvCode = view.findViewById(R.id.tvCode);
            tvPoints = view.findViewById(R.id.tvPoints);

        }
    }


}
