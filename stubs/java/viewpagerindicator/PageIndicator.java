// Stand-in for ViewPagerIndicator's PageIndicator interface (repackaged as 'viewpagerindicator'; not
// available from a registry): only the binding the app calls.
package viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
	void setViewPager(ViewPager view);
}
