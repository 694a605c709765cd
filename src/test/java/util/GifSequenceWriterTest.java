package util;

import static org.junit.Assert.assertEquals;

import gui.McAEWindowTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GifSequenceWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void mainWritesTheFiveImagesOfItsFolder() throws Exception {
		// main reads c:/img/1.png ... 6.png, a relative path outside Windows
		File img = new File(tmp.getRoot(), "c:/img");
		img.mkdirs();
		for (int i : new int[] { 1, 2, 3, 4, 6 })
			McAEWindowTest.strip(new File(img, i + ".png"), 8, 8, i);
		String java = System.getProperty("java.home") + "/bin/java";
		String classes = new File(GifSequenceWriter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder(java, "-cp", classes, "util.GifSequenceWriter").directory(tmp.getRoot()).inheritIO().start();
		assertEquals(0, p.waitFor());
		assertEquals(5, McAEWindowTest.gifImages(new File(img, "v2.gif")));
	}
}
