// Stand-in for a class of the Meicam (Meishe) SDK demo app (not available from a registry): spacing of the horizontal transition list.
package com.meicam.edit;

public class TransitionSpaceItemDecoration extends FilterSpaceItemDecoration {
    public TransitionSpaceItemDecoration(int space, int top) {
        super(space, top);
    }
}
