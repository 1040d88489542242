/*
 * Shows a read-only list of Invaliddata.Redeempointavailable records, one row each with its redeem
 * date, code and status. The list passed to the constructor is kept and read by position on every
 * bind, and its size sets the number of rows. Nothing in the adapter changes the list, so the
 * caller must refresh the adapter when it does.
 */
package in.almerio.jamnaretailer.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.Model.Invaliddata;
import in.almerio.jamnaretailer.R;

import java.util.List;

public class ErrorAdapter extends RecyclerView.Adapter {
    private static final String TAG = ErrorAdapter.class.getSimpleName();

    private Activity context;
    List<Invaliddata.Redeempointavailable> invaliddata;
    private RecyclerView rv;

    public ErrorAdapter(Activity context, List<Invaliddata.Redeempointavailable> invaliddata) {
        this.context = context;
        this.invaliddata = invaliddata;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.error_adapter, parent, false);
        return new ErrorAdapter.EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates EventViewHolder, so this check always passes here; any
        // other holder type would be left blank.
        if (holder instanceof ErrorAdapter.EventViewHolder) {
            ErrorAdapter.EventViewHolder eventHolder = (ErrorAdapter.EventViewHolder) holder;
            // The getter values go straight to setText, shown as they are with no formatting or
            // defaults.
            eventHolder.tvDate.setText(invaliddata.get(position).getRedeemDate());
            eventHolder.tvCode.setText(invaliddata.get(position).getUidCode());
            eventHolder.tvStatus.setText(invaliddata.get(position).getUidStatus());
        }
    }

    @Override
    public int getItemCount() {
        return invaliddata.size();
    }

    /**
     * Holds the three text views, found once when the error_adapter layout is inflated for a row.
     */
    private class EventViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvCode, tvStatus;

        EventViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvCode = itemView.findViewById(R.id.tvCode);
            tvStatus = itemView.findViewById(R.id.tvStatus);

        }
    }
}
