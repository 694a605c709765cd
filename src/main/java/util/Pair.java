package util;

/**
 * A frame index with the number of ticks that the frame stays on screen.
 * Equality is identity: two rows with the same values stay two entries.
 */
public class Pair {
	private int first; // The frame index
	private int last; // The ticks the frame stays on screen

	public Pair(int first, int last) {
		this.first = first;
		this.last = last;
	}

	public int first() {
		return first;
	}

	public int last() {
		return last;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public void setLast(int last) {
		this.last = last;
	}

	@Override
	public String toString() {
		return "(" + first + ", " + last + ")";
	}
}
