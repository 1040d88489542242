/*
 * Shows a read-only list of InvoicePending.PendingArray records, one row each with its invoice
 * date, invoice number and status. The list passed to the constructor is kept and read by position
 * on every bind, and its size sets the number of rows. Nothing here changes the list, so the
 * caller must refresh the adapter after it does.
 */
package in.almerio.jamnaretailer.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.Model.InvoicePending;
import in.almerio.jamnaretailer.R;

import java.util.List;

public class InvoicePendingAdapter extends RecyclerView.Adapter {
    private static final String TAG = InvoicePendingAdapter.class.getSimpleName();

    private Activity context;
    List<InvoicePending.PendingArray> invoicepending;
    private RecyclerView rv;

    public InvoicePendingAdapter(Activity context, List<InvoicePending.PendingArray> invoicepending) {
        this.context = context;
        this.invoicepending = invoicepending;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_invoicepending, parent, false);
        return new InvoicePendingAdapter.EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates EventViewHolder, so this check always passes here; any
        // other holder type would be left blank.
        if (holder instanceof InvoicePendingAdapter.EventViewHolder) {
            InvoicePendingAdapter.EventViewHolder eventHolder = (InvoicePendingAdapter.EventViewHolder) holder;
            // Each getter value goes straight to setText, shown as it is with no formatting or
            // defaults.
            eventHolder.tvDate.setText(invoicepending.get(position).getInvoiceDate());
            eventHolder.tvInvoiceno.setText(invoicepending.get(position).getInvoiceNo());
            eventHolder.tvStatus.setText(invoicepending.get(position).getStatus());
        }
    }

    @Override
    public int getItemCount() {
        return invoicepending.size();
    }

    /**
     * Holds the date, invoice number and status views, found once when the adapter_invoicepending
     * layout is inflated.
     */
    private class EventViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvInvoiceno, tvStatus;

        EventViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvInvoiceno = itemView.findViewById(R.id.tvInvoiceno);
            tvStatus = itemView.findViewById(R.id.tvStatus);

        }
    }
}
