/*
 * Keeps a list that callers fill by offset: receiveFileData writes each incoming batch starting at
 * its index, and getData hands out the backing list itself.
 */
package com.welvirix.dataprovider;

import java.util.ArrayList;
import java.util.List;

public class ListDataProvider<Type> {

    private int mTotalNumber = 0;

    private List<Type> mData = new ArrayList<Type>();

    public ListDataProvider(){

    }

    public List<Type> getData() {
        return mData;
    }

    public void clearBuffer(){
        mData.clear();
    }

    public void setTotalNumber(int number){
        // A value of -1 leaves the stored total as it was.
        if(number != -1)
            mTotalNumber = number;
    }

    public void receiveFileData(List<Type> data, int startIndex) {

        Type mType = null;
        for (int i = 0; i < data.size(); i++) {
            mType = data.get(i);
            int indexOfReply = i + startIndex;
            if (indexOfReply < mData.size()) {
                mData.set(indexOfReply, mType);
                continue;
            }

            if (indexOfReply > mData.size()) {
                // Gaps are filled with nulls so each item lands at its own index; with size 2 and
                // startIndex 5, nulls go into 2, 3 and 4, then the item goes into 5.
                while(indexOfReply > mData.size()) {
                    mData.add(mData.size(), null);
                }
                mData.add(mType);
                continue;
            }

            mData.add(mType);
        }

    }

}
