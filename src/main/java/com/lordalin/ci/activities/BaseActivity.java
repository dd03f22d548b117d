/*
 * Supplies helpers that activities share. The screen title goes into a TextView inside the toolbar
 * instead of the action bar's own title. The class also sets up an up button with a custom icon
 * and shows a message dialog with one button. The lifecycle and menu overrides only pass through
 * to AppCompatActivity. setupToolbar and setBackButtonEnabled read getSupportActionBar, so their
 * action bar steps only take effect once a subclass has installed an action bar; until then those
 * steps are skipped.
 */
package com.lordalin.ci.activities;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordalin.ci.R;

public class BaseActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * Hides the action bar's built-in title so that only the toolbar_title TextView shows title, and
   * without this the two titles would both appear.
   */
  public void setupToolbar(Toolbar toolbar, String title) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
    }
    if (toolbar != null) {
      TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
      tvTitle.setText(title);
    }
    // On API 21 and up the window draws the system bar backgrounds itself. The status bar is made
    // transparent and the window background is set to the toolbar drawable, so that drawable shows
    // behind the status bar. Below API 21 the status bar is left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      Drawable statusBarBg = ContextCompat.getDrawable(this, R.drawable.toolbar_background);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
      window.setBackgroundDrawable(statusBarBg);
    }
  }

  /**
   * The ic_back icon is set whether enabled is true or false; enabled only decides whether the
   * home icon and the up affordance are shown.
   */
  public void setBackButtonEnabled(boolean enabled) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowHomeEnabled(enabled);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
      actionBar.setDisplayHomeAsUpEnabled(enabled);
    }
  }

  public void showMessageDialog(String title, String message) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder.setMessage(message);
    alertDialogBuilder.setTitle(title);
    // The listener does nothing, so the accept button only dismisses the dialog. Each call builds
    // and shows a new dialog, so calling it twice stacks two dialogs.
    alertDialogBuilder.setPositiveButton(getString(R.string.accept),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // do nothing
          }
        });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }
}
