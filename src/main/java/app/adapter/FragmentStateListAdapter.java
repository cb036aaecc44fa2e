/*
 * Gives a FragmentStatePagerAdapter its pages from an ordered list, where each page position is
 * the list index. This base class may destroy off-screen fragments and keep only their saved
 * state. Adding or clearing does not notify the pager; callers must call notifyDataSetChanged.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which will be used to display multiple fragments.
 */
public class FragmentStateListAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentStateListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void clearFragments() {
        fragments.clear();
    }

}
