/*
 * Supplies the search, downloads and settings pages to a ViewPager as fragments cached on
 * MainActivity. Each page is found again through a tag built from the pager id and position.
 * primaryItem tracks the page in front, so only that fragment has its menu and user-visible hint
 * turned on. The adapter saves and restores no pager state of its own.
 */
package app.callbacks;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import app.browser.DownloadsFragment;
import app.browser.SearchFragment;
import app.browser.SettingsFragment;
import com.ne.hdv.MainActivity;

import java.util.ArrayList;

/**
 * Builds and detaches page fragments in one pending transaction that finishUpdate() commits.
 */
public final class MainPagerAdapter extends PagerAdapter
{
  public final MainActivity activity;
  public final FragmentManager fragmentManager;
  
  public FragmentTransaction transaction = null;
  /**
   * The fragment currently set as primary. It is null before the first setPrimaryItem call or
   * after that fragment is detached.
   */
  public Fragment primaryItem = null;

  /**
   * getCount() returns the size of this list as the page count. titles needs an entry for every
   * position getPageTitle() is asked for.
   */
  public final ArrayList fragments;
  public final ArrayList titles;

  /**
   * True only while commitNowAllowingStateLoss is running inside finishUpdate.
   */
  public boolean finishing;

  public MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager)
  {
    this.fragmentManager = fragmentManager;
    this.activity = activity;

    this.fragments = new ArrayList();
    this.titles = new ArrayList();
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    Fragment fragment = (Fragment) object;
    // Created lazily and shared by destroyItem() and instantiateItem() until finishUpdate()
    // commits it.
    if (this.transaction == null)
      this.transaction = this.fragmentManager.beginTransaction();

    this.transaction.detach(fragment);
    // Clearing primaryItem keeps setPrimaryItem() from toggling a detached fragment.
    if (fragment.equals(this.primaryItem))
      this.primaryItem = null;
  }

  @Override
  public final void finishUpdate(ViewGroup container)
  {
    if (this.transaction != null)
    {
      // The flag blocks re-entry if committing calls back into finishUpdate(). The finally block
      // resets it even when the commit throws.
      if (!this.finishing)
      {
        try {
          this.finishing = true;
          // Allowing state loss means the commit does not throw if the activity has already saved
          // its state. The changes are then simply not part of that saved state.
          this.transaction.commitNowAllowingStateLoss();
        } finally {
          this.finishing = false;
        }
      }
      // The transaction is dropped even when a nested call skipped the commit, so the next update
      // begins a new one.
      this.transaction = null;
    }
  }

  @Override
  public final int getCount()
  {
    return this.fragments.size();
  }

  @Override
  public final CharSequence getPageTitle(int position)
  {
    return (CharSequence) this.titles.get(position);
  }

  @Override
  public final Fragment instantiateItem(ViewGroup pager, int position)
  {
    if (this.transaction == null)
      this.transaction = this.fragmentManager.beginTransaction();

    long itemId = (long) position;
    // The tag joins the pager id and the position. For example, pager id 7 and position 1 give
    // android:switcher:7:1, so findFragmentByTag returns the same page's fragment on later calls.
    String fragmentTag = "android:switcher:" + pager.getId() + ":" + itemId;

    Fragment fragment = this.fragmentManager.findFragmentByTag(fragmentTag);
    if (fragment != null) {
      // Re-attach the fragment the manager still holds for this page
      this.transaction.attach(fragment);
    } else {
      switch (position) {
        case 0:
          // Each page fragment is created once and kept on MainActivity. Other code, such as the
          // download callbacks, reaches it there, and a re-instantiated page reuses the same
          // instance.
          if (this.activity.homeFragment == null) {
            this.activity.homeFragment = new SearchFragment();
            this.activity.homeFragment.mainActivity = this.activity;
          }
          fragment = this.activity.homeFragment;
          break;

        case 1:
          if (this.activity.downloadsFragment == null) {
            this.activity.downloadsFragment = new DownloadsFragment();
            this.activity.downloadsFragment.activityHolder = this.activity.tabListener;
          }
          fragment = this.activity.downloadsFragment;
          break;

        case 2:
          if (this.activity.settingsFragment == null)
            this.activity.settingsFragment = new SettingsFragment();
          fragment = this.activity.settingsFragment;
          break;

        default:
          fragment = null;
          break;
      }
      this.transaction.add(pager.getId(),
        fragment, "android:switcher:" + pager.getId() + ":" + itemId);
    }

    // Non-primary pages start hidden. setPrimaryItem() later makes the primary page visible.
    if (fragment != this.primaryItem) {
      fragment.setMenuVisibility(false);
      fragment.setUserVisibleHint(false);
    }

    return fragment;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    // A view belongs to the page whose fragment's getView returns that exact instance.
    return ((Fragment) object).getView() == view;
  }

  @Override
  public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {}

  @Override
  public final Parcelable saveState()
  {
    // Together with the empty restoreState, this means the adapter keeps no page state of its own
    // across recreation.
    return null;
  }

  @Override
  public final void setPrimaryItem(ViewGroup container, int position, Object object)
  {
    Fragment fragment = (Fragment) object;
    // Only a change of primary page toggles anything: the old fragment loses its menu and visible
    // hint, and the new one gains both.
    if (fragment != this.primaryItem)
    {
      if (this.primaryItem != null)
      {
        this.primaryItem.setMenuVisibility(false);
        this.primaryItem.setUserVisibleHint(false);
      }
      fragment.setMenuVisibility(true);
      fragment.setUserVisibleHint(true);
      this.primaryItem = fragment;
    }
  }

  @Override
  public final void startUpdate(ViewGroup pager)
  {
    // -1 is View.NO_ID. The pager id serves as the fragments' container id and as part of every
    // page tag, so a pager without one is refused before any transaction starts.
    if (pager.getId() == -1)
      throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
  }
}
