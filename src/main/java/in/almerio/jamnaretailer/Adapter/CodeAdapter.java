/*
 * Lists text entries one per row, each with a delete icon that removes that entry. The adapter
 * keeps the caller's ArrayList itself, so a removal made here is seen by any other code holding
 * the same list, and the row count follows its size.
 */
package in.almerio.jamnaretailer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.R;

import java.util.ArrayList;

public class CodeAdapter extends RecyclerView.Adapter<CodeAdapter.RecylerviewViewholder> {

    Context context;
    private ArrayList<String> data;

    public CodeAdapter(ArrayList<String> data, Context context) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecylerviewViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecylerviewViewholder(LayoutInflater.from(context).inflate(R.layout.adapter_code, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecylerviewViewholder viewholder, int position) {
        viewholder.tvname.setText(data.get(position));
        // The position is stored on the icon at bind time; notifyDataSetChanged() after a removal
        // rebinds all rows so the later tags move down by one.
        viewholder.delete.setTag(position);
        viewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is unboxed back to an int, so remove(int) removes by index rather than
                // by matching a value.
                int pos = (int) view.getTag();
                data.remove(pos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class RecylerviewViewholder extends RecyclerView.ViewHolder {

        TextView tvname;
        ImageView delete;

        public RecylerviewViewholder(@NonNull View itemView) {
            super(itemView);
            tvname = itemView.findViewById(R.id.tvName);
            delete = itemView.findViewById(R.id.delete);
        }
    }

}
