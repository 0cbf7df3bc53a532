/*
 * Contract for lists that support edit mode and bulk selection.
 */
package com.welvirix.adapter;

public interface ListEditController {
	public void setAllItemsSelection(boolean isSelected);
    public void setIsEditing(boolean isEditing);
    public int[] getSelectionNum();
}
