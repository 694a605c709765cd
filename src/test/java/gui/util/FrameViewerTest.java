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
		assertTrue(view.zoomOut());
		assertFalse(view.zoomIn());
	}
}
