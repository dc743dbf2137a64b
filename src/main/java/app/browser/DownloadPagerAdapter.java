package app.browser;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the downloads tab. fragments and titles are filled in pairs, so index i of both is one
 * page.
 */
public final class DownloadPagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList fragments = new ArrayList();
    public final ArrayList titles = new ArrayList();

    public DownloadPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public String getTitleAt(int position) {
        return (String) titles.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleAt(position);
    }
}
