package gui.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Shows one square frame from a strip of frames stacked vertically, each frame as tall as the
 * image is wide.
 */
public class FrameViewer extends JPanel {
	private static final long serialVersionUID = -7755121468656317955L;
	private BufferedImage png;
	private int srcx1, srcy1, srcx2, srcy2;
	private int dstx1, dsty1, dstx2, dsty2;
	private int srcWidth, dstWidth;
	private int maxFrame;
	private boolean found = true;
	private int[] steps = new int[] {16,32,64,128,256,512};
	private int zoomStep;
	
	/**
	 * Unlike setImage, this leaves zoomStep at 0, so the frame starts drawn at 16 px.
	 */
	public FrameViewer(BufferedImage img) {
		this();
		png = img;
		srcWidth = png.getWidth();
		// Integer division: a 32x100 strip gives 3 frames, and the trailing partial rows are
		// ignored.
		maxFrame = png.getHeight() / srcWidth;
		setCoordinates();
	}
	
	public FrameViewer() {
		super();
		this.setBorder(BorderFactory.createLineBorder(new Color(0x9297a1)));
	}
	
	/**
	 * Set an Image as the one to use
	 * @param img
	 * @return The number of maximum frames in the image vertically
	 */
	public int setImage(BufferedImage img) {
		png = img;
		srcWidth = png.getWidth();
		maxFrame = png.getHeight() / srcWidth;
		// Picks the largest step not above the source width: 16 px gives 27-27 = 0, 24 px gives 0
		// (16 px), 32 px gives 1, and 1024 px gives 6 before clamping.
		zoomStep = 27 - Integer.numberOfLeadingZeros(srcWidth);
		if (zoomStep > 5)
			zoomStep = 5;
		if (zoomStep < 0) // frames under 16 px start at the smallest zoom
			zoomStep = 0;
		System.out.println(zoomStep);
		setCoordinates();
		return maxFrame;
	}
	
	/**
	 * Calculates the correct positions to draw the frame at
	 */
	private void setCoordinates() {
		// The old width is kept so the "size" property change reports the zoom; equal values fire
		// nothing.
		int tmp = dstWidth;
		dstWidth = steps[zoomStep];
		// Centres the scaled square in the panel; paint reruns this so it follows resizes.
		dstx1 = (getWidth() - dstWidth) / 2;
		dsty1 = (getHeight() - dstWidth) / 2;
		dstx2 = dstx1 + dstWidth;
		dsty2 = dsty1 + dstWidth;
		firePropertyChange("size", tmp, dstWidth);
	}
	
	/**
	 * Set the frame to a specific frame number in the image
	 * @param frame
	 */
	public void paintFrame(int frame) {
		srcx1 = 0;
		srcy1 = frame*srcWidth;
		srcx2 = srcWidth;
		srcy2 = srcy1+srcWidth;
		// Indices past the strip show the "not found" text instead of drawing outside the image.
		if (frame >= maxFrame)
			paintNotFound();
		repaint();
	}
	
	/**
	 * Zoom into the image. That is, make the frame drawn bigger when drawing
	 * @return If it is still possible to Zoom. Returns false if max zoom is reached
	 */
	public boolean zoomIn() {
		if (zoomStep < 5) // a fresh wide image may already be at the largest zoom
			zoomStep++;
		setCoordinates();
		repaint();
		// Returns false once the 512 px step is reached.
		if (dstWidth >= 512 || zoomStep > 5)
			return false;
		else
			return true;
	}
	
	/**
	 * Zoom out of the image. That is, make the frame drawn smaller when drawing
	 * @return If it is still possible to Zoom. Returns false if min zoom is reached
	 */
	public boolean zoomOut() {
		if (zoomStep > 0) // a fresh narrow image may already be at the smallest zoom
			zoomStep--;
		setCoordinates();
		repaint();
		// Returns false once the 16 px step is reached.
		if (dstWidth <= 16 || zoomStep == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Show a "Frame not found" message on the next paint instead of the frame
	 */
	public void paintNotFound() {
		found = false;
		repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		setCoordinates();
		if (png != null) {
			if (found)
				g2.drawImage(png, dstx1, dsty1, dstx2, dsty2, srcx1, srcy1, srcx2, srcy2, null);
			else {
				// The two lines sit just above and below the vertical centre.
				String s = "Frame not";
				int sw = g2.getFontMetrics().stringWidth(s);
				int yh = g2.getFontMetrics().getHeight();
				g2.drawChars(s.toCharArray(), 0, s.length(), (getWidth()-sw)/2, (getHeight()-yh)/2 + 3);
				s = "found";
				sw = g2.getFontMetrics().stringWidth(s);
				g2.drawChars(s.toCharArray(), 0, s.length(), (getWidth()-sw)/2, (getHeight()+yh)/2 + 3);
				// Reset so the message lasts one paint; the next repaint draws the frame again.
				found = true;
			}
		}
	}

	public int getMaxFrame() {
		return maxFrame;
	}
}
