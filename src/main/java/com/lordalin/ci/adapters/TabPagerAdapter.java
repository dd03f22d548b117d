/*
 * Supplies the fragments of a tabbed pager. Positions 0 to 4 each map to a new NewsletterFragment,
 * ProfileFragment, ReportFragment, SearchFragment or VerifyFragment. pageCount, fixed at
 * construction, decides how many positions the pager shows. FragmentStatePagerAdapter calls
 * getItem only when it needs a fresh fragment and saves the state of fragments it destroys.
 */
package com.lordalin.ci.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lordalin.ci.fragments.NewsletterFragment;
import com.lordalin.ci.fragments.ProfileFragment;
import com.lordalin.ci.fragments.ReportFragment;
import com.lordalin.ci.fragments.SearchFragment;
import com.lordalin.ci.fragments.VerifyFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

  private int pageCount;

  public TabPagerAdapter(FragmentManager fm, int pageCount) {
    super(fm);
    this.pageCount = pageCount;
  }

  @Override
  public Fragment getItem(int position) {
    // Every call creates a new fragment. Position 2, for example, yields a new ReportFragment, and
    // any position outside 0 to 4 returns null.
    Fragment fragment = null;
    switch (position) {
      case 0:
        fragment = NewsletterFragment.newInstance();
        break;
      case 1:
        fragment = ProfileFragment.newInstance();
        break;
      case 2:
        fragment = ReportFragment.newInstance();
        break;
      case 3:
        fragment = SearchFragment.newInstance();
        break;
      case 4:
        fragment = VerifyFragment.newInstance();
        break;
    }
    return fragment;
  }

  @Override
  public int getCount() {
    // With a pageCount of 3, only the newsletter, profile and report tabs exist.
    return pageCount;
  }
}
