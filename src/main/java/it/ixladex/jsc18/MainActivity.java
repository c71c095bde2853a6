/*
 * Hosts the app's five tabs as fragments that sit side by side in frame_layout and are shown or
 * hidden by the bottom navigation, never replaced, so each keeps its state. The active field names
 * the visible one: the navigation listener swaps it along with the toolbar title, and onPostResume
 * repairs the fragment manager if more than one fragment is visible. The tags "1" to "5" set in
 * createFragments are how onCreate finds the fragments again after recreation. Both onCreate and
 * onPostResume send the user to LoginActivity when the stored token is empty or "null".
 */
package it.ixladex.jsc18;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import it.ixladex.jsc18.util.BottomNavigationViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private Fragment active, newsFragment, agendaFragment, workshopFragment, mapFragment, accountFragment;
    private TextView activity_title;
    private View loading;
    private BottomNavigationView bottomMenu;

    public Toolbar toolbar;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment selectedFragment = null;
            boolean result;

            int selectedItem = item.getItemId();
            // Reselecting the current tab returns false and changes nothing; returning true lets
            // the bottom bar mark the new item as selected.
            if (selectedItem == bottomMenu.getSelectedItemId()) {
                result = false;
            } else {
                switch (item.getItemId()) {
                    case R.id.navigation_newsfeed:
                        selectedFragment = newsFragment;
                        activity_title.setText(getString(R.string.title_newsfeed));
                        break;
                    case R.id.navigation_agenda:
                        selectedFragment = agendaFragment;
                        activity_title.setText(getString(R.string.title_agenda));
                        break;
                    case R.id.navigation_workshop:
                        selectedFragment = workshopFragment;
                        activity_title.setText(getString(R.string.title_workshop));
                        break;
                    case R.id.navigation_map:
                        selectedFragment = mapFragment;
                        activity_title.setText(getString(R.string.title_map));
                        break;
                    case R.id.navigation_user:
                        selectedFragment = accountFragment;
                        activity_title.setText(getString(R.string.title_user));
                        break;
                }

                // Hides the previous tab and shows the chosen one in one transaction. active must
                // be updated right after, since isFragmentActive and onPostResume rely on it.
                getSupportFragmentManager().beginTransaction().hide(active).show(selectedFragment).commit();
                active = selectedFragment;
                result = true;
            }
            return result;
        }
    };

    public boolean isFragmentActive(Fragment fragment) {
        // Compares identity; the fragment manager hands back the same instances that are stored in
        // the fields.
        return fragment == active;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Camera and info items open their screens on top of this activity; any other id goes to
        // the default handling.
        switch (item.getItemId()) {
            case R.id.cameraItem:
                Intent intentCamera = new Intent(this, CameraActivity.class);
                startActivity(intentCamera);
                return true;

            case R.id.infoItem:
                Intent intentInfo = new Intent(this, InfoActivity.class);
                startActivity(intentInfo);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.api_pref),
                Context.MODE_PRIVATE);
        // A missing token reads as "null", so a missing token, an empty one and the literal "null"
        // all count as logged out.
        String token = sharedPreferences.getString("token", "null");
        if (token.equalsIgnoreCase("null") || token.equalsIgnoreCase("")) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
        }

        // After restoration more than one fragment can end up visible. Any visible fragment other
        // than active triggers a repair, which hides every fragment and shows active again.
        boolean needToRepair = false;
        FragmentManager supportManager = getSupportFragmentManager();
        List<Fragment> fragments = supportManager.getFragments();
        List<Fragment> toHide = new ArrayList<>();

        // toHide also collects fragments that are already hidden, where hiding changes nothing;
        // active lands in it only if hidden, and the show(active) below undoes that.
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden() && !isFragmentActive(fragment)) {
                needToRepair = true;
                toHide.add(fragment);
            } else if (fragment.isHidden())
                toHide.add(fragment);
        }

        if (needToRepair) {
            FragmentTransaction transaction = supportManager.beginTransaction();
            for (Fragment fragment : toHide)
                transaction.hide(fragment);

            transaction.show(active);
            // commitNow applies the change before returning, so the layout is corrected within
            // this resume.
            transaction.commitNow();
        }
    }

    /**
     * Only newsFragment is added without hide, so it is the one visible tab at start. Each tag
     * matches its menu position, from newsfeed "1" to user "5".
     */
    private void createFragments() {
        newsFragment = NewsfeedFragment.newInstance();
        agendaFragment = AgendaFragment.newInstance();
        workshopFragment = WorkshopFragment.newInstance();
        mapFragment = MapFragment.newInstance();
        accountFragment = AccountFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.frame_layout, agendaFragment, "2").hide(agendaFragment);
        transaction.add(R.id.frame_layout, workshopFragment, "3").hide(workshopFragment);
        transaction.add(R.id.frame_layout, mapFragment, "4").hide(mapFragment);
        transaction.add(R.id.frame_layout, accountFragment, "5").hide(accountFragment);
        transaction.add(R.id.frame_layout, newsFragment, "1");

        // commit runs later, but onCreate sets active to newsFragment right after this call, which
        // matches what the transaction will show.
        transaction.commit();
    }

    public void loadingEffectOff() {
        // The null check covers calls made before onCreate has looked up the panel.
        if (loading != null)
            loading.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        activity_title = findViewById(R.id.title_toolbar);
        activity_title.setText(getString(R.string.title_newsfeed));


        loading = findViewById(R.id.loadingPanel);

        bottomMenu = findViewById(R.id.bottomMenu);

        bottomMenu.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        BottomNavigationViewHelper.removeShiftMode(bottomMenu);
        // Check if the user is logged in


        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.api_pref),
                Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "null");

        // Fragments are created only with a token. Otherwise the activity finishes and login
        // opens. A recreated activity takes back its restored fragments and the one shown.
        if (!token.equalsIgnoreCase("null") && !token.equalsIgnoreCase("")) {
            // A fresh start builds and adds the fragments. After recreation the fragment manager
            // has already restored them, so they are looked up by tag instead of being added a
            // second time.
            if (savedInstanceState == null) {
                createFragments();
                active = newsFragment;
            } else {
                FragmentManager supportManager = getSupportFragmentManager();
                newsFragment = supportManager.findFragmentByTag("1");
                agendaFragment = supportManager.findFragmentByTag("2");
                workshopFragment = supportManager.findFragmentByTag("3");
                mapFragment = supportManager.findFragmentByTag("4");
                accountFragment = supportManager.findFragmentByTag("5");
                // active becomes the last non-hidden fragment in the manager's list; onPostResume
                // hides any others.
                for (Fragment fragment : supportManager.getFragments()) {
                    if (!fragment.isHidden())
                        active = fragment;
                }
            }
        } else {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();

        }


    }


}
