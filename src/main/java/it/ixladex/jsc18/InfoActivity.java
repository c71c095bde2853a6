/*
 * Shows the info layout under the second-level toolbar, titled from the info string, with the up
 * arrow doing the same as the back button.
 */
package it.ixladex.jsc18;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Shows the app's information text.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Include the toolbar of second level of navigation
        Toolbar toolbar_2 = findViewById(R.id.toolbar2);
        // The toolbar must be installed as the support action bar first, so the
        // getSupportActionBar() calls below configure this toolbar.
        setSupportActionBar(toolbar_2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView activity_title = findViewById(R.id.title_toolbar_2);
        activity_title.setText(getString(R.string.info));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
}
