/*
 * ArrayList of Pair entries; swap removes the first equal entry, then reinserts it at index within
 * the shortened list.
 */
package util;

import java.util.ArrayList;

public class Timeline extends ArrayList<Pair> {
	private static final long serialVersionUID = -7544244005903660284L;

	public void swap(Pair p, int index) {
		this.remove(p);
		this.add(index, p);
	}
}
