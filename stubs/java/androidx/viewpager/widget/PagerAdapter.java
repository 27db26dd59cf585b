// Stand-in for androidx.viewpager.widget.PagerAdapter (AndroidX is not served by the registries
// here): supplies the pages of the ViewPager stand-in, which asks for the current page and its
// neighbours with instantiateItem and gives back the others with destroyItem.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    /** Answers of getItemPosition: the page stays where it is, or it is gone. */
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    /** The pager showing this adapter's pages, if any. */
    ViewPager m_viewPager;

    public abstract int getCount();

    /** Adds the page of the position to the container; returns the object that stands for it. */
    public Object instantiateItem(ViewGroup container, int s32Position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /** Removes the page of the position that instantiateItem made. */
    public void destroyItem(ViewGroup container, int s32Position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** True when the view is the page that the object, as returned by instantiateItem, stands for. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Where the object's page now stands; POSITION_NONE makes notifyDataSetChanged drop and remake it. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Makes the pager read the page count again and fill in missing pages. */
    public void notifyDataSetChanged() {
        if (null != m_viewPager) {
            m_viewPager.dataSetChanged();
        }
    }
}
