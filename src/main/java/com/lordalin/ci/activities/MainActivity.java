package com.lordalin.ci.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.r;
import android.support.v7.a.c;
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

/**
 * Main screen with five tabs over a pager. With the "has_to_setup" extra it opens the setup
 * dialog, otherwise the welcome dialog.
 */
public class MainActivity extends BaseActivity implements SetupDialog.SetupListener {
    @BindView Toolbar toolbar;
    @BindView NonSwipeableViewPager viewPager;
    @BindView r tabLayout;

    private boolean backPressedOnce = false;
    private SetupDialog setupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        a(toolbar);

        setupTabs();

        r.e tab = tabLayout.a(0);
        if (tab != null) {
            tab.e();
        }

        // Actualizamos los canales
        Application.getInstance().updateChannels();

        // Si iniciamos setup
        if (getIntent().getBooleanExtra("has_to_setup", false)) {
            setupDialog = new SetupDialog(this, this);
            setupDialog.setTitle(getString(R.string.imac_register));
            // Back cannot close it; it is dismissed in onProfileSaved or onError.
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
        // Tab order is fixed: positions 0–4 must match the cases in setToolbarTitle, and the fifth
        // tab is the one whose touches are blocked below.
        tabLayout.a(tabLayout.a().a(getString(R.string.newsletter_button)).c(R.drawable.ic_newsletter));
        tabLayout.a(tabLayout.a().a(getString(R.string.profile_button)).c(R.drawable.ic_profile));
        tabLayout.a(tabLayout.a().a(getString(R.string.report_button)).c(R.drawable.ic_report));
        tabLayout.a(tabLayout.a().a(getString(R.string.search_button)).c(R.drawable.ic_search));
        tabLayout.a(tabLayout.a().a(getString(R.string.verify)).c(R.drawable.ic_verify));

        // The page count is read after all five tabs have been added, so it is 5.
        TabPagerAdapter adapter = new TabPagerAdapter(e(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        viewPager.a(new r.f(tabLayout));
        tabLayout.a(new r.b_2() {
            @Override
            public void a(r.e tab) {
                // 4 is the fifth tab; it never switches the pager or the title here, and taps on
                // it are swallowed below.
                if (tab.c() != 4) {
                    viewPager.setCurrentItem(tab.c());
                    setToolbarTitle(tab.c());
                }
            }

            @Override
            public void b(r.e tab) {}

            @Override
            public void c(r.e tab) {
                if (tab.c() != 4) {
                    setToolbarTitle(tab.c());
                }
            }
        });

        // Desabilitamos el ultimo tab para que no se pueda pulsar, usamos un listener
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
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
        // Positions outside 0–4 leave the title unchanged.
        switch (pos) {
            case 0:
                updateToolbarTitle(toolbar, getString(R.string.newsletter_title));
                break;
            case 1:
                updateToolbarTitle(toolbar, getString(R.string.profile_title));
                break;
            case 2:
                updateToolbarTitle(toolbar, getString(R.string.report_title));
                break;
            case 3:
                updateToolbarTitle(toolbar, getString(R.string.search_title));
                break;
            case 4:
                updateToolbarTitle(toolbar, getString(R.string.verify));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits only when pressed twice within 1000 ms.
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
        // A count above zero is formatted into welcome_msg_1; zero or less falls back to
        // welcome_msg_2.
        int count = Application.getInstance().getPreferences().getCount();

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
        c.a_2 builder = new c.a_2(this);
        builder.a(title);
        builder.b(message);
        // The accept button only closes the dialog.
        builder.a(getString(R.string.accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.b().show();
    }

    // - - - Implementacion del SetupListener - - -
    @Override
    public void onProfileSaved(Profile profile) {
        // setupDialog is null when the activity was started without setup.
        if (setupDialog != null) {
            setupDialog.dismiss();
        }

        Application.getInstance().updateChannels();
        showWelcomeDialog();
    }

    @Override
    public void onError(String message) {
        if (setupDialog != null) {
            setupDialog.dismiss();
        }

        c.a_2 builder = new c.a_2(this);
        builder.b(message);
        builder.a(getString(R.string.error_title));
        builder.a(false);
        builder.a(getString(R.string.accept), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting the error opens a new setup dialog, so after a failure the user is
                    // sent back to setup.
                    setupDialog = new SetupDialog(MainActivity.this, MainActivity.this);
                    setupDialog.setTitle(getString(R.string.imac_register));
                    setupDialog.setCancelable(false);
                    setupDialog.show();
                }
            });
        builder.b().show();
    }
}
