/*
 * Hosts the main screen: a toolbar, five tabs, and a pager whose pages come from TabPagerAdapter,
 * with the fifth tab shown but ignoring taps. On creation it refreshes channels, then either opens
 * a mandatory setup dialog when the launching intent carries has_to_setup, or shows a welcome
 * built from the stored initiative count. As the dialog's listener it receives the outcome of
 * setup. A saved profile closes the dialog, refreshes channels again and shows the welcome, while
 * an error shows an alert whose button reopens setup, so setup repeats until a profile is saved.
 */
package com.lordalin.ci.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.adapters.TabPagerAdapter;
import com.lordalin.ci.dialogs.SetupDialog;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.views.NonSwipeableViewPager;

public class MainActivity extends BaseActivity implements SetupDialog.SetupListener {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.main_view_pager) NonSwipeableViewPager viewPager;
    @BindView(R.id.main_tab_layout) TabLayout tabLayout;

    private boolean backPressedOnce = false;
    /**
     * Lets the listener callbacks dismiss whichever setup dialog is open; it stays null until
     * setup is first shown.
     */
    private SetupDialog setupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        setupTabs();

        // The first tab is selected automatically when it is added, before the listener exists.
        // Selecting it again therefore goes through onTabReselected, which is what sets the
        // initial toolbar title.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }

        // Actualizamos los canales
        Application.getInstance().updateChannels();

        // Si iniciamos setup
        if (getIntent().getBooleanExtra("has_to_setup", false)) {
            // Non-cancelable, so back or a tap outside the dialog cannot skip setup; the welcome
            // dialog waits for onProfileSaved.
            setupDialog = new SetupDialog(this, this);
            setupDialog.setTitle(getString(R.string.imac_register));
            setupDialog.setCancelable(false);
            setupDialog.show();
        } else {
            showWelcomeDialog();
        }
    }

    /**
     * Metodo que configura los tabs
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.newsletter_button)).setIcon(R.drawable.ic_newsletter));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.profile_button)).setIcon(R.drawable.ic_profile));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.report_button)).setIcon(R.drawable.ic_report));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.search_button)).setIcon(R.drawable.ic_search));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.verify)).setIcon(R.drawable.ic_verify));

        // The adapter is sized from the tab count, so it gets the same five pages as the tabs
        // added above.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Moving the pager moves the tab indicator, and the tab listener below drives the pager in
        // the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 4 is ignored here, so even a selection made in code leaves the pager
                // page and the toolbar title unchanged.
                if (tab.getPosition() != 4) {
                    viewPager.setCurrentItem(tab.getPosition());
                    setToolbarTitle(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() != 4) {
                    setToolbarTitle(tab.getPosition());
                }
            }
        });

        // Desabilitamos el ultimo tab para que no se pueda pulsar, usamos un listener
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        // The tab strip is the TabLayout's first child, and its child at index 4 is the fifth
        // tab's view. Returning true from onTouch consumes every touch on it, so the tab stays
        // visible but a tap never selects it.
        tabStrip.getChildAt(4).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumimos el evento para ignorarlo
                return true;
            }
        });
    }

    /**
     * Metodo auxiliar para poner el titulo a la Toolbar
     * @param pos La posicion del tab
     */
    private void setToolbarTitle(int pos) {
        // Maps a tab position to a title: 0 newsletter, 1 profile, 2 report, 3 search, 4 verify.
        // Any other value leaves the toolbar untouched.
        switch (pos) {
            case 0:
                setupToolbar(toolbar, getString(R.string.newsletter_title));
                break;
            case 1:
                setupToolbar(toolbar, getString(R.string.profile_title));
                break;
            case 2:
                setupToolbar(toolbar, getString(R.string.report_title));
                break;
            case 3:
                setupToolbar(toolbar, getString(R.string.search_title));
                break;
            case 4:
                setupToolbar(toolbar, getString(R.string.verify));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same double-press rule as on the login screen: a second press within 1000 ms of the
        // first leaves, and a later one only re-arms the flag.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 1000);
        }
    }

    /**
     * Metodo para mostrar un dialogo de bienvenida
     */
    private void showWelcomeDialog() {
        // A count above zero selects the first message and formats the count into it, so 3 fills
        // its placeholder with 3. Zero or a negative count uses the second message and title.
        int count = Application.getInstance().getPreferences().getInitiatives();

        // Definimos el mensaje
        String message, title;
        if (count > 0) {
            message = String.format(getString(R.string.welcome_msg_1), count);
            title = getString(R.string.welcome_title_1);
        } else {
            message = getString(R.string.welcome_msg_2);
            title = getString(R.string.welcome_title_2);
        }

        // Mostramos el dialogo
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // The listener is empty; pressing the button only closes the dialog.
        builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.create().show();
    }

    // - - - Implementacion del SetupListener - - -
    @Override
    public void onProfileSaved(Profile profile) {
        // Guarded because setupDialog is assigned only when setup is shown.
        if (setupDialog != null) {
            setupDialog.dismiss();
        }

        // Channels are refreshed again here, after the profile is saved, in addition to the
        // refresh done in onCreate.
        Application.getInstance().updateChannels();
        showWelcomeDialog();
    }

    @Override
    public void onError(String message) {
        if (setupDialog != null) {
            setupDialog.dismiss();
        }

        // Non-cancelable, so the only way out is the accept button, which leads back into setup.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(getString(R.string.error_title));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A fresh dialog replaces the dismissed one, so the user returns to setup
                    // after every error.
                    setupDialog = new SetupDialog(MainActivity.this, MainActivity.this);
                    setupDialog.setTitle(getString(R.string.imac_register));
                    setupDialog.setCancelable(false);
                    setupDialog.show();
                }
            });
        builder.create().show();
    }
}
