/*
 * Precomputes the start position of each section once, then answers both lookups from that array:
 * section to position by direct index, and position to section by binary search.
 */
package com.welvirix.adapter;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * SectionIndexer over consecutive sections: section i holds counts[i] items, so it starts at the
 * sum of the counts before it. With counts {3, 2} section 1 starts at position 3 and there are 5
 * positions in all.
 */
public class FastScrollSectionIndexer implements SectionIndexer {

    private final String[] mSections;
    private final int[] mPositions;
    private final int mCount;

    public FastScrollSectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null || sections.length != counts.length) {
            throw new IllegalArgumentException("sections and counts must have the same length");
        }
        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            // Each start is the running total before its own count is added, so mPositions holds
            // the start of every section, not its end.
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * -1 for a section outside the list.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    /**
     * -1 for a position outside the list; a position shared by empty sections maps to the last
     * of them.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        // binarySearch may land on any of several equal starts, so an exact hit walks forward to
        // the last one; with counts {2, 0, 3}, position 2 starts both section 1 and section 2 and
        // returns 2.
        int index = Arrays.binarySearch(mPositions, position);
        if (index >= 0) {
            while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
                index++;
            }
            return index;
        }
        // A miss returns minus the insertion point minus one, so this gives the section before
        // that point: with counts {3, 2}, position 4 yields -3 and then section 1.
        return -index - 2;
    }

    /**
     * Total number of positions over all sections.
     */
    public int getmCount() {
        return mCount;
    }
}
