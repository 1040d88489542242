/*
 * Shows a read-only list of InvoiceSuccess.SuccessArray records, one row each with its invoice
 * date, invoice number and points. The list passed to the constructor is kept and read by position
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

import in.almerio.jamnaretailer.Model.InvoiceSuccess;
import in.almerio.jamnaretailer.R;

import java.util.List;

public class InvoiceSuccessAdapter extends RecyclerView.Adapter{
    private static final String TAG = InvoiceSuccessAdapter.class.getSimpleName();

    private Activity context;
    List<InvoiceSuccess.SuccessArray> invoicesuccess;
    private RecyclerView rv;

    public InvoiceSuccessAdapter(Activity context, List<InvoiceSuccess.SuccessArray> invoicesuccess) {
        this.context = context;
        this.invoicesuccess = invoicesuccess;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_invoicesuccess, parent, false);
        return new InvoiceSuccessAdapter.EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates EventViewHolder, so this check always passes here; any
        // other holder type would be left blank.
        if (holder instanceof InvoiceSuccessAdapter.EventViewHolder) {
            InvoiceSuccessAdapter.EventViewHolder eventHolder = (InvoiceSuccessAdapter.EventViewHolder) holder;
            eventHolder.tvDate.setText(invoicesuccess.get(position).getInvoiceDate());
            eventHolder.tvInvoiceno.setText(invoicesuccess.get(position).getInvoiceNo());
            // getPoints() returns an object, so toString() gives its text form for the view.
            eventHolder.tvPoints.setText(invoicesuccess.get(position).getPoints().toString());
        }
    }

    @Override
    public int getItemCount() {
        return invoicesuccess.size();
    }

    /**
     * Holds the date, invoice number and points views, found once when the adapter_invoicesuccess
     * layout is inflated.
     */
    private class EventViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvInvoiceno, tvPoints;

        EventViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvInvoiceno = itemView.findViewById(R.id.tvInvoiceno);
            tvPoints = itemView.findViewById(R.id.tvPoints);

        }
    }
}
