/*
 * Shows a test screen with a scratch view, a text field and a button; tapping the button calls
 * mask() on the scratch view so it is covered again.
 */
package in.almerio.jamnaretailer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anupkumarpanwar.scratchview.ScratchView;

import in.almerio.jamnaretailer.R;

public class TestingA extends AppCompatActivity {

    Button mask;
    ScratchView scratchView;
    EditText edt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        mask=findViewById(R.id.mask);
        scratchView = findViewById(R.id.scratch_view);
        edt = findViewById(R.id.edt);
        // Puts the cursor after any text the layout already placed in the field, so typing appends
        // to it.
        edt.setSelection(edt.getText().length());

        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scratchView.mask();
            }
        });
    }
}
