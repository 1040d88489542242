/*
 * Shows stored notifications with their title, time and message, and deletes one when its icon is
 * tapped. A deletion changes two lists: the in-memory list given to the constructor and the JSON
 * list kept through StaticSharedpreference under the key "notification". The stored list is read,
 * changed at the same index and written back. Both removals go by position, so the stored list and
 * the shown list must have the same order and length.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Model.NotificationModel;
import in.almerio.jamnaretailer.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.RecylerviewViewholder> {

    Context context;
    private ArrayList<NotificationModel> arrayList;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecylerviewViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecylerviewViewholder(LayoutInflater.from(context).inflate(R.layout.adapter_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecylerviewViewholder viewholder, final int position) {
        viewholder.tvMessage.setText(arrayList.get(position).getMessage());
        viewholder.tvTime.setText(arrayList.get(position).getTime());
        viewholder.tvTitle.setText(arrayList.get(position).getTitle());
        // The position is stored on the icon at bind time; notifyDataSetChanged() after a deletion
        // rebinds every row so the later tags move down by one.
        viewholder.imgDelete.setTag(position);
        viewholder.imgDelete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                int pos = (int) view.getTag();
                arrayList.remove(pos);

                // The stored list is parsed again on each delete; the TypeToken gives Gson the
                // generic ArrayList<NotificationModel> type, which a plain class literal can't
                // carry.
                String notifi = StaticSharedpreference.getInfo("notification", context);
                Type type = new TypeToken<ArrayList<NotificationModel>>() {
                }.getType();
                ArrayList<NotificationModel> listNotification = new Gson().fromJson(notifi, type);
                // Removed at the same index as the shown list above, which works only while both
                // lists line up entry for entry.
                listNotification.remove(pos);
                // The whole list is turned back into JSON and replaces the stored value under the
                // same key.
                StaticSharedpreference.saveInfo("notification", new Gson().toJson(listNotification), context);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class RecylerviewViewholder extends RecyclerView.ViewHolder {

        TextView tvMessage, tvTime, tvTitle;
        ImageView imgDelete;

        public RecylerviewViewholder(@NonNull View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }
    }

}
