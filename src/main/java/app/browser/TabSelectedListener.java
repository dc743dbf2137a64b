package app.browser;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ne.hdv.R;

/**
 * Action 0 expects owner to be a DownloadsFragment, and any other action expects a ViewPager. A
 * mismatched owner throws ClassCastException on the cast.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final int action;
    public final Object owner;

    public TabSelectedListener(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (action) {
            case 0:
                DownloadsFragment downloadsFragment = (DownloadsFragment) owner;
                String titleTab = downloadsFragment.pagerAdapter.getPageTitle(tab.getPosition()).toString();
                downloadsFragment.refreshTab(titleTab);
                // An ad is shown only for the completed tab, only while the fragment is attached,
                // and only when isAdFree() is false (not premium and not in the 24 hours without ads).
                if (titleTab.equals(downloadsFragment.appRepository.context.getString(R.string.title_completed_tab)) && downloadsFragment.getActivity() != null &&
                    !downloadsFragment.appModule.isAdFree()) {
                        downloadsFragment.app.interstitial.showAd(downloadsFragment.getActivity());
                }
                return;
            default:
                ((ViewPager) owner).setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
