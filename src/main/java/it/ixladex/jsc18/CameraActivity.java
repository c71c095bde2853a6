/*
 * Sends the system image-capture intent on first creation and shows the small bitmap carried in
 * the result's "data" extra when it returns successfully. A cancelled or empty result, or a result
 * for another request code, shows a toast instead. The second-level toolbar gets an up arrow that
 * simply goes back.
 */
package it.ixladex.jsc18;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Asks the device's camera app for a picture and shows the thumbnail it returns.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult, so only the result of this capture request updates the picture.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Include the toolbar of second level of navigation
        Toolbar toolbar_2 = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar_2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView activity_title = findViewById(R.id.title_toolbar_2);
        activity_title.setText(getString(R.string.camera));

        // Only on the first start, so that a recreated screen keeps its picture.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass; anything else shows the cancellation toast.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null) {
            ImageView picture = findViewById(R.id.camera_picture);
            // Without an output location, ACTION_IMAGE_CAPTURE returns only a small thumbnail
            // bitmap under the "data" extra.
            picture.setImageBitmap((Bitmap) data.getExtras().get("data"));
        } else {
            Toast.makeText(this, R.string.camera_cancelled, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
}
