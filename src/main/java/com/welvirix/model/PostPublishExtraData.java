/*
 * Serializable set of extra fields for a post: cover image id, column id, category ids, binding
 * targets and an int publish flag.
 */
package com.welvirix.model;

import java.io.Serializable;

public class PostPublishExtraData implements Serializable {

	/**
	 * The fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -7902403521140917627L;
	
	public String coverImageId;
	public String eventSpecialColumnId;
	public int[] category;
	public String[] bindingTo;
	public int isPublish;
}
