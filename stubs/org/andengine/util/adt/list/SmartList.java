// Stand-in for AndEngine's (GLES2) SmartList: an ArrayList (the engine keeps children and touch areas in it).
package org.andengine.util.adt.list;

import java.util.ArrayList;

public class SmartList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public SmartList() {
	}

	public SmartList(final int pCapacity) {
		super(pCapacity);
	}
}
