/*
 * Shows a saved notification's title, message and date from preferences. Once the user ticks the
 * checkbox and taps the button, it clears those three keys and opens JaiSarthiHomeActivity as the
 * new root. LoginMobileActivity routes here while ShowTitle is non-empty, so clearing that key
 * keeps this screen from appearing on the next launch.
 */
package in.almerio.jamnaretailer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.R;

public class NotificationShowActivity extends AppCompatActivity {
    Button btn;
    TextView tvTitle;
    TextView tvMessage;
    TextView tvTime;
    CheckBox checkbox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notification);
        initViews();
    }

    private void initViews() {
        btn = findViewById(R.id.btn);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        tvTime = findViewById(R.id.tvTime);
        checkbox = findViewById(R.id.checkbox);
        tvTitle.setText(StaticSharedpreference.getInfo("ShowTitle", NotificationShowActivity.this));
        tvMessage.setText(StaticSharedpreference.getInfo("ShowMessage", NotificationShowActivity.this));
        tvTime.setText(StaticSharedpreference.getInfo("ShowDate", NotificationShowActivity.this));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the tick the button only shows a toast, so the button cannot dismiss the
                // screen until the box is checked.
                if (checkbox.isChecked()) {
                    StaticSharedpreference.saveInfo("ShowTitle", "", NotificationShowActivity.this);
                    StaticSharedpreference.saveInfo("ShowMessage", "", NotificationShowActivity.this);
                    StaticSharedpreference.saveInfo("ShowDate", "", NotificationShowActivity.this);
                    startActivity(new Intent(NotificationShowActivity.this, JaiSarthiHomeActivity.class));
                    // finishAffinity drops this screen and the rest of the task, so pressing back
                    // from home does not return here.
                    finishAffinity();
                } else {
                    Toast.makeText(NotificationShowActivity.this, "Please select checkbox", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
