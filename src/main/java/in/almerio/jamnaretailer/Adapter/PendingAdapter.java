/*
 * Shows a read-only list of Pending.PendingArray records, one row each with its redeem date and
 * code. The list passed to the constructor is kept and read by position on every bind, and its
 * size sets the number of rows.
 */
package in.almerio.jamnaretailer.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.Model.Pending;
import in.almerio.jamnaretailer.R;

import java.util.List;

public class PendingAdapter extends RecyclerView.Adapter {
    private static final String TAG = PendingAdapter.class.getSimpleName();

    private Activity context;
    List<Pending.PendingArray> pending;
    private RecyclerView rv;

    public PendingAdapter(Activity context, List<Pending.PendingArray> pending) {
        this.context = context;
        this.pending = pending;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_pending, parent, false);
        return new PendingAdapter.EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates EventViewHolder, so this check always passes here.
        if (holder instanceof PendingAdapter.EventViewHolder) {
            PendingAdapter.EventViewHolder eventHolder = (PendingAdapter.EventViewHolder) holder;
            eventHolder.tvDate.setText(pending.get(position).getRedeemDate());
            // Appending "" turns the code into a String whatever getUidCode returns; a bare int
            // would be read by setText as a string resource id.
            eventHolder.tvCode.setText(pending.get(position).getUidCode()+"");
        }
    }

    @Override
    public int getItemCount() {
        return pending.size();
    }

    /**
     * Finds the date and code views once when the adapter_pending layout is inflated; the binding
     * above uses only those two.
     */
    private class EventViewHolder extends RecyclerView.ViewHolder {
        TextView tvPoints, tvDate, tvCode;

        EventViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvCode = itemView.findViewById(R.id.tvCode);

        }
    }
}
