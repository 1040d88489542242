/*
 * Renders the launched screen off-screen at an exact 720 by 1280 pixel size, which is the
 * 360x640dp qualifier at xhdpi density 2. The view tree must be measured and laid out explicitly
 * before drawing, because nothing here attaches it to a real window.
 */
package in.almerio.jamnaretailer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -B test -Dtest=StartApp): does the host's part. It starts the stand-in
 * server, launches the manifest's launcher screen, prints the texts on it and saves what it shows
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        JobSupport.server();
        Activity activity = JobSupport.launch();
        View root = activity.getWindow().getDecorView();
        print(root);
        // Both measure specs are EXACTLY, so the root fills the bitmap regardless of its content
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is resolved against the working directory; quality 100 is ignored
        // for lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first, printing each shown TextView (including EditText fields) with
     * its text, or its hint in brackets when the text is empty.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            System.out.println(textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
