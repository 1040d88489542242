/*
 * Shows the terms text passed in the "tc" extra in a single TextView, with a back control that
 * acts like the system Back button.
 */
package in.almerio.jamnaretailer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import in.almerio.jamnaretailer.R;

public class TermConditionActivity extends AppCompatActivity {
    LinearLayout linearBack;
    TextView tvTerm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition);
        initViews();
    }

    private void initViews() {
        tvTerm = findViewById(R.id.tvTerm);
        linearBack = findViewById(R.id.linearBack);
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra gives null, which TextView shows as empty text.
        tvTerm.setText(getIntent().getStringExtra("tc"));
    }
}
