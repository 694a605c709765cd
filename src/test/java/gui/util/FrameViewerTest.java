/*
 * Checks the viewer's zoom limits and frame painting. setImage is expected to return 4 for both
 * 16x64 and 8x32 images, whose height is four times their width. A 1024-wide image is expected to
 * start where no zoom-in is left, an 8-wide one where no zoom-out is.
 */
package gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class FrameViewerTest {
	@Test
	public void zoomStopsAt512And16() {
		FrameViewer view = new FrameViewer();
		assertEquals(4, view.setImage(new BufferedImage(16, 64, BufferedImage.TYPE_INT_ARGB)));
		// From the start, exactly four zoom-ins succeed, and four zoom-outs bring the view back to
		// where zoomOut fails.
		for (int i = 0; i < 4; i++)
			assertTrue(view.zoomIn());
		assertFalse(view.zoomIn());
		for (int i = 0; i < 4; i++)
			assertTrue(view.zoomOut());
		assertFalse(view.zoomOut());
	}

	@Test
	public void wideImageStartsAtTheLargestZoom() {
		FrameViewer view = new FrameViewer();
		view.setImage(new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_ARGB));
		assertFalse(view.zoomIn());
		// One step out and back in returns to the top, where zoomIn fails again.
		assertTrue(view.zoomOut());
		assertFalse(view.zoomIn());
	}

	@Test
	public void narrowImageStartsAtTheSmallestZoom() {
		FrameViewer view = new FrameViewer();
		assertEquals(4, view.setImage(new BufferedImage(8, 32, BufferedImage.TYPE_INT_ARGB)));
		assertFalse(view.zoomOut());
		assertTrue(view.zoomIn());
	}

	@Test
	public void imageConstructorPaintsItsFrames() {
		BufferedImage img = new BufferedImage(16, 32, BufferedImage.TYPE_INT_ARGB);
		// The 16x32 image holds two 16x16 frames, so (8, 24) is (8, 8) inside frame 1, and the
		// 16x16 view must show it there.
		img.setRGB(8, 24, 0xff0000ff); // centre of frame 1
		FrameViewer view = new FrameViewer(img);
		view.setSize(16, 16);
		view.paintFrame(1);
		BufferedImage shown = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		view.paint(shown.getGraphics());
		assertEquals(0xff0000ff, shown.getRGB(8, 8));
	}
}
