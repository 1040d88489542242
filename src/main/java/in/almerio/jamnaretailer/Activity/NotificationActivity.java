/*
 * Resets the stored unread count, then rebuilds the notification list from the JSON text saved in
 * shared preferences and binds it to a RecyclerView. Nothing is fetched from the server here.
 */
package in.almerio.jamnaretailer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.almerio.jamnaretailer.Adapter.NotificationAdapter;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Model.NotificationModel;
import in.almerio.jamnaretailer.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the notifications stored under "notification", newest first. Opening it counts them as
 * read, so the home badge count goes back to 0.
 */
public class NotificationActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayout linearBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initViews();
    }

    /**
     * The badge count is zeroed before the list is read, so the reset happens whether or not any
     * notifications are stored.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        linearBack = findViewById(R.id.linearBack);
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        StaticSharedpreference.saveInt("notificationCount", 0, NotificationActivity.this);
        // A TypeToken subclass keeps the generic element type at runtime, which Gson needs to
        // build NotificationModel items rather than plain maps.
        Type type = new TypeToken<ArrayList<NotificationModel>>() {
        }.getType();
        ArrayList<NotificationModel> notificationModels = new Gson().fromJson(StaticSharedpreference.getInfo("notification", NotificationActivity.this), type);
        // Gson returns null when the stored text is null or empty, so an absent list becomes an
        // empty one and the adapter still gets a non-null list.
        if (notificationModels == null) {
            notificationModels = new ArrayList<>();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
        recyclerView.setAdapter(new NotificationAdapter(NotificationActivity.this, notificationModels));
    }
}
