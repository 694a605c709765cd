/*
 * Checks GifSequenceWriter by writing gifs and reading back the position and size of each stored
 * image. Its main method runs in a separate JVM from the temporary folder, while the region tests
 * write frames directly. The first image is expected to cover the whole frame and later ones only
 * the box of changed pixels.
 */
package util;

import static org.junit.Assert.assertEquals;

import gui.McAEWindowTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GifSequenceWriterTest {
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void mainWritesTheFiveImagesOfItsFolder() throws Exception {
		// main reads c:/img/1.png ... 6.png, a relative path outside Windows
		File img = new File(tmp.getRoot(), "c:/img");
		img.mkdirs();
		// 5.png is left out, so only five of the six names exist and the gif is expected to hold
		// five images.
		for (int i : new int[] { 1, 2, 3, 4, 6 })
			McAEWindowTest.strip(new File(img, i + ".png"), 8, 8, i);
		String java = System.getProperty("java.home") + "/bin/java";
		// The child JVM gets the folder these classes were loaded from, and its working folder is
		// the temporary root, so the relative image path resolves there.
		String classes = new File(GifSequenceWriter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder(java, "-cp", classes, "util.GifSequenceWriter").directory(tmp.getRoot()).inheritIO().start();
		// Exit code 0 is required; the test timeout stops a child that hangs.
		assertEquals(0, p.waitFor());
		assertEquals(5, McAEWindowTest.gifImages(new File(img, "v2.gif")));
	}

	@Test
	public void changedRegionOfNonSquareFrames() throws Exception {
		BufferedImage changed = filled(32, 8, RED);
		changed.setRGB(20, 3, BLUE); // right of the image's height
		// The changed pixel at x 20 lies past the image's height of 8, and the expected box is
		// that single pixel.
		assertEquals("[0,0,32,8, 20,3,1,1]", regions(filled(32, 8, RED), changed));
		// Identical frames still give two images; only their count is checked.
		assertEquals(2, regions(filled(8, 16, RED), filled(8, 16, RED)).split(", ").length); // identical tall frames
	}

	@Test
	public void transparentChangeRecutsThePreviousFrame() throws Exception {
		BufferedImage second = filled(8, 8, RED), third = filled(8, 8, RED);
		for (int x = 2; x < 6; x++) {
			second.setRGB(x, 4, BLUE);
			third.setRGB(x, 4, BLUE);
		}
		third.setRGB(3, 2, 0); // cleared above the second frame's wide, short change
		third.setRGB(3, 3, 0);
		// The second image's own change is the 4x1 row at y 4, yet it is expected as 2,2,4,3 so
		// that it also spans the pixels the third frame clears; the third image uses the same box.
		assertEquals("[0,0,8,8, 2,2,4,3, 2,2,4,3]", regions(filled(8, 8, RED), second, third));
	}

	private static BufferedImage filled(int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rgb);
		return img;
	}

	/** Writes the frames as a gif and reads back where each of its images lies: left, top, width, height. */
	private String regions(BufferedImage... frames) throws Exception {
		File gif = tmp.newFile();
		GifSequenceWriter writer = new GifSequenceWriter(gif.getPath(), frames[0].getType(), true, frames[0].getTransparency());
		for (BufferedImage frame : frames)
			writer.addFrame(100, frame);
		writer.finish();
		List<String> out = new ArrayList<>();
		ImageReader reader = ImageIO.getImageReadersBySuffix("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			reader.setInput(in);
			// getNumImages(true) reads the whole stream to count the images.
			for (int i = 0; i < reader.getNumImages(true); i++) {
				// The ImageDescriptor node of the native gif image metadata carries each image's
				// left, top, width and height.
				IIOMetadataNode d = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("ImageDescriptor").item(0);
				out.add(d.getAttribute("imageLeftPosition") + "," + d.getAttribute("imageTopPosition") + "," + d.getAttribute("imageWidth") + "," + d.getAttribute("imageHeight"));
			}
		}
		return out.toString();
	}
}
