/*
 * Checks the editor's JSON save and load through files in a temporary folder, and the guards on
 * its timeline and frame time. Saving is expected to shorten, skip or drop what carries no data,
 * while loading needs an "animation" object, defaults missing frames to an empty timeline and lets
 * a JSON error through. Swaps and frame times with bad arguments are expected to change nothing.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.json.JsonException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.Pair;
import util.Timeline;

/** The load and save rules of the editor, and the guards of its timeline. */
public class EditorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void saveLeavesOutDefaultsAndEmptyFrames() throws Exception {
		Editor editor = new Editor();
		editor.addFrame(new Pair(0, 1));
		editor.addFrame(new Pair(1, 3));
		editor.addFrame(null);
		// Pair(0, 1) is written as the bare index 0, Pair(1, 3) as an object with its time, and
		// the null frame leaves no entry.
		assertEquals("{\"animation\":{\"frames\":[0,{\"index\":1,\"time\":3}]}}", saved(editor));

		editor.clear();
		editor.setFrameTime(2);
		// With no frames the frames key disappears, and only the non-default frame time 2 is
		// written.
		assertEquals("{\"animation\":{\"frametime\":2}}", saved(editor));
		// The path names the folder itself, so saving is expected to return false rather than
		// throw.
		assertFalse(editor.saveFile(tmp.getRoot().getPath()));
	}

	@Test
	public void loadNeedsAnimationAndDefaultsFrames() throws Exception {
		File none = tmp.newFile();
		Files.write(none.toPath(), "{\"frames\":[1]}".getBytes(StandardCharsets.UTF_8));
		// Without a top-level "animation" object, load reports false.
		assertFalse(new Editor().loadFile(none.getPath()));

		File noFrames = tmp.newFile();
		Files.write(noFrames.toPath(), "{\"animation\":{\"frametime\":3}}".getBytes(StandardCharsets.UTF_8));
		Editor editor = new Editor();
		assertTrue(editor.loadFile(noFrames.getPath()));
		assertTrue(editor.getTimeline().isEmpty());
		assertEquals(3, editor.getFrameTime());

		File broken = tmp.newFile();
		Files.write(broken.toPath(), "{\"animation\":".getBytes(StandardCharsets.UTF_8));
		// Truncated JSON surfaces as a JsonException instead of a false result.
		assertThrows(JsonException.class, () -> new Editor().loadFile(broken.getPath()));
		// The entries under /proc/self/fd link to what this process holds open, and their
		// canonical targets are compared with each test file.
		for (File fd : new File("/proc/self/fd").listFiles()) // each read file is closed again
			for (File read : new File[] { none, noFrames, broken })
				assertNotEquals(read.getCanonicalPath(), fd.getCanonicalPath());
	}

	@Test
	public void swapAndFrameTimeGuards() {
		Editor editor = new Editor(4);
		Pair a = new Pair(0, 1), b = new Pair(1, 1);
		editor.addFrame(a);
		editor.addFrame(b);
		// Each call here is expected to be ignored: a null pair, index -1, index 2 past the last
		// of two slots, and a pair equal in values to b but not in the timeline, since Pair
		// compares by identity.
		editor.swapFrame(null, 0);
		editor.swapFrame(b, -1);
		editor.swapFrame(b, 2);
		editor.swapFrame(new Pair(1, 1), 0);
		assertSame(a, editor.getTimeline().get(0));
		assertSame(b, editor.getTimeline().get(1));
		editor.swapFrame(b, 0);
		assertSame(b, editor.getTimeline().get(0));

		// Zero and negative times are refused, so the 4 given to the constructor stays.
		editor.setFrameTime(0);
		editor.setFrameTime(-2);
		assertEquals(4, editor.getFrameTime());
	}

	@Test
	public void timelineSwapMovesThatInstanceAmongEqualPairs() {
		Timeline t = new Timeline();
		Pair a = new Pair(2, 2), b = new Pair(2, 2);
		t.add(a);
		t.add(b);
		t.swap(b, 0);
		assertSame(b, t.get(0));
		assertSame(a, t.get(1));
	}

	/**
	 * Saves into a fixed name in the temporary folder, requires success and returns the file read
	 * back as UTF-8.
	 */
	private String saved(Editor editor) throws Exception {
		File f = new File(tmp.getRoot(), "s.png.mcmeta");
		assertTrue(editor.saveFile(f.getPath()));
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
