/*
 * Writes frames to an animated GIF file, storing each frame after the first as only the rectangle
 * that changed from the previous full frame. addFrame holds one frame back: it compares the new
 * frame with the last full one, writes the pending frame with the delay and position recorded when
 * that frame was added, then makes the cropped new frame pending. finish must be called to write
 * the last frame and close the file. One shared IIOMetadata object is edited before each write by
 * setDelay, setCoordinates and setDisposalMethod, each of which reads its native tree, changes one
 * node and sets the tree back.
 */
package util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;

public class GifSequenceWriter {
	private ImageWriter gifWriter;
	private ImageWriteParam imageWriteParam;
	private IIOMetadata imageMetaData;
	private FileImageOutputStream outputStream;
	/**
	 * Only compared with 1: above it, partly transparent pixels in later frames are snapped to
	 * fully opaque or fully transparent. main passes BufferedImage.getTransparency, where 1 is
	 * OPAQUE.
	 */
	private int transparency;
	/**
	 * Full-size image of the most recently added frame, used as the reference for the next
	 * comparison.
	 */
	private BufferedImage lastFullFrame;
	/**
	 * Pending image, written on the next addFrame or on finish; it is cropped to lastCoords except
	 * for the first frame.
	 */
	private BufferedImage frameToWrite;
	/**
	 * Delay in milliseconds for the pending frame.
	 */
	private int lastDelay = 1;
	/**
	 * x, y, width and height of the pending frame within the full canvas.
	 */
	private int[] lastCoords;
	private int[] newCoords;
	/**
	 * Set by compareFrames when a changed pixel of the new frame is not fully opaque; addFrame
	 * clears it right after the pending frame is written.
	 */
	private boolean nextHasTrans = false;
	
	public GifSequenceWriter(
			String fileName,
			int imageType, 
			boolean loopContinuously,
			int transparency
	) throws IIOException, IOException
	{
		this.transparency = transparency;
		
		gifWriter = getWriter();
		imageWriteParam = gifWriter.getDefaultWriteParam();
		ImageTypeSpecifier imageTypeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(imageType);

		// Default per-image metadata for the given BufferedImage type; this single object is
		// reused for every frame.
		imageMetaData = gifWriter.getDefaultImageMetadata(imageTypeSpecifier, imageWriteParam);

		String metaFormatName = imageMetaData.getNativeMetadataFormatName();
		IIOMetadataNode root = (IIOMetadataNode) imageMetaData.getAsTree(metaFormatName);
		IIOMetadataNode graphicsControlExtensionNode = getNode(root, "GraphicControlExtension");
		// Initial graphic control settings mark palette index 0 as transparent; writeFrame
		// overwrites disposalMethod for each frame.
		graphicsControlExtensionNode.setAttribute("disposalMethod", "none");
		graphicsControlExtensionNode.setAttribute("userInputFlag", "FALSE");
		graphicsControlExtensionNode.setAttribute("transparentColorFlag", "TRUE");
		graphicsControlExtensionNode.setAttribute("transparentColorIndex", "0");
		IIOMetadataNode appEntensionsNode = getNode(root, "ApplicationExtensions");
		IIOMetadataNode child = new IIOMetadataNode("ApplicationExtension");
		child.setAttribute("applicationID", "NETSCAPE");
		child.setAttribute("authenticationCode", "2.0");

		// In the NETSCAPE application extension a loop count of 0 means loop forever; 1 is used
		// otherwise.
		int loop = loopContinuously ? 0 : 1;

		// Sub-block ID 1 followed by the loop count as a little-endian 16-bit value, so loop 0
		// gives bytes 1, 0, 0.
		child.setUserObject(new byte[]{ 1, (byte)(loop & 0xFF), (byte)((loop >> 8) & 0xFF)});
		appEntensionsNode.appendChild(child);

		imageMetaData.setFromTree(metaFormatName, root);

		outputStream = new FileImageOutputStream(new File(fileName));
		gifWriter.setOutput(outputStream);
		// No stream metadata is supplied; the sequence must be open before any writeToSequence
		// call.
		gifWriter.prepareWriteSequence(null);
	}

	public void addFrame(int ms, BufferedImage frame) {
		// First frame: its partly transparent pixels are always snapped in place. It is kept
		// whole, covering the canvas from 0,0, and only becomes pending; nothing is written yet.
		if (lastFullFrame == null) {
			for (int x = 0; x < frame.getWidth(); x ++) {
				for (int y = 0; y < frame.getHeight(); y ++) {
					normalizePixelAlpha(frame, x, y);
				}
			}
			lastFullFrame = frame;
			frameToWrite = frame;
			lastDelay = ms;
			int[] coords = new int[4];
			coords[2] = frame.getWidth();
			coords[3] = frame.getHeight();
			lastCoords = coords;
			return;
		}
		

		// Bounding box of changed pixels. When transparency is above 1, this also snaps partial
		// alpha in frame and may set nextHasTrans.
		newCoords = compareFrames(lastFullFrame, frame);

		// Writes the previous pending frame now, because its disposal choice depends on the
		// comparison just made.
		writeFrame();
		// The new frame is cropped to the changed box and becomes pending; getSubimage shares
		// pixel data with frame.
		frameToWrite = frame.getSubimage(newCoords[0], newCoords[1], newCoords[2], newCoords[3]);
		lastCoords = newCoords;
		// Reset so the flag never carries over to a later frame.
		nextHasTrans = false; 

		lastFullFrame = frame;
		lastDelay = ms;
	}

	/**
	 * Compares two frames and returns the bounding box (x, y, width, height)
	 * of the pixels that differ between them.
	 */
	private int[] compareFrames(BufferedImage imgA, BufferedImage imgB) {
		System.out.println("\nComparing...");
		// imgA's dimensions bound the loops, so imgB must be at least as large.
		int size = imgA.getHeight();
		// Sentinels: 9999 stays above any coordinate of images smaller than that and -1 stays
		// below any, so untouched values mean no difference was found.
		int minx = 9999;
		int miny = 9999;
		int maxx = -1;
		int maxy = -1;
		System.out.println("size: "+ size);
		
		for (int x = 0; x < imgA.getWidth(); x ++) {
			for (int y = 0; y < imgA.getHeight(); y ++) {
				int pixA = imgA.getRGB(x, y);
				// Partial alpha in the new frame is snapped before it is read, so only snapped
				// values are compared.
				if (transparency > 1)	// Set pixel alpha value (if applicable)
					normalizePixelAlpha(imgB, x, y);
				int pixB = imgB.getRGB(x, y);

				if (pixA != pixB) {
					minx = Math.min(x, minx);
					miny = Math.min(y, miny);
					maxx = Math.max(x, maxx);
					maxy = Math.max(y, maxy);
					
					if (transparency > 1) {
						int alpha = (pixB >> 24) & 0xFF;
				
						// The first changed pixel that is not fully opaque after snapping sets the
						// flag; later ones are not logged.
						if (!nextHasTrans && alpha != 255) {
							nextHasTrans = true;
							System.out.println("Alpha pixel: "+ x +","+ y);
						}
					}
				}
			}
		}
		
		// With transparent changes, the box is widened to also cover the pending frame's
		// rectangle; writeFrame may re-cut the pending frame to this union.
		if (nextHasTrans){
			minx = Math.min(minx, lastCoords[0]);
			miny = Math.min(miny, lastCoords[1]);
			maxx = Math.max(maxx, lastCoords[0]+lastCoords[2]-1);
			maxy = Math.max(maxy, lastCoords[1]+lastCoords[3]-1);
		}
		
		// Example: changes only at (3,4) and (5,6) give w = 3 and h = 3.
		int w = maxx-minx+1;
		int h = maxy-miny+1;
		System.out.println("Compared finished: ("+ minx +","+ miny +")("+ maxx +","+ maxy +") [ "+ w +","+ h +" ]\n");
		// With no differences minx stays 9999 and w becomes -9999, so two identical 16 by 16
		// frames yield 0, 0, 15, 15.
		return new int[]{
			(minx > imgA.getWidth()) ? 0 : minx, 
			(miny > size) ? 0 : miny, 
			(w < 0) ? imgA.getWidth() - 1 : w, 
			(h < 0) ? size - 1 : h 
		};
	}
	
	/**
	 * Snaps a partly transparent pixel in place: alpha above 0x99 becomes 255 and anything lower
	 * becomes 0, with the colour bits kept either way. For example, alpha 0x80 turns fully
	 * transparent, while alpha 0 and 255 are left as they are.
	 */
	private void normalizePixelAlpha(BufferedImage img, int x, int y) {
		int pixel = img.getRGB(x, y);
		int alpha = (pixel >> 24) & 0xFF;
		if (alpha != 255 && alpha != 0){
			if (alpha > 0x99) {
				pixel = pixel | 0xff000000;	// Opaque
			}else{
				pixel = pixel & 0x00ffffff; // Transparent
			}
			img.setRGB(x, y, pixel);
		}
	}

	/**
	 * Writes the pending frame with lastDelay and lastCoords; at this point newCoords and
	 * nextHasTrans describe the frame just added.
	 */
	private void writeFrame() {
		setDelay(lastDelay);
		setCoordinates(lastCoords[0], lastCoords[1], lastCoords[2], lastCoords[3]);
		
		if (nextHasTrans) {
			setDisposalMethod(Dispose.RESTORE_BACKGROUND);
			// If the union box is larger than the pending crop, the pending frame is re-cut from
			// lastFullFrame, which is still its own full image here, and placed at the union's
			// position.
			if (newCoords[2] > frameToWrite.getWidth() || newCoords[3] > frameToWrite.getHeight()) {
				frameToWrite = lastFullFrame.getSubimage(
						newCoords[0], newCoords[1], 
						newCoords[2], newCoords[3]);
				setCoordinates(newCoords[0], newCoords[1], newCoords[2], newCoords[3]);
			}
		}else{
			setDisposalMethod(Dispose.DO_NOT_DISPOSE);
		}
		
		try {
			gifWriter.writeToSequence(new IIOImage(frameToWrite, null, imageMetaData), imageWriteParam);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the last pending frame, ends the sequence and closes the file. At least one addFrame
	 * must come first, since lastCoords is only set there. nextHasTrans is always false here, so
	 * the final frame uses doNotDispose.
	 */
	public void finish() throws IOException {
		writeFrame();
		gifWriter.endWriteSequence();
		outputStream.close();
	}
	
	/**
	 * For example, 500 ms becomes delayTime 50, and values under 10 ms become 0.
	 */
	private void setDelay(int delay) {	// milliseconds, stored as 1/100ths of a second
		IIOMetadataNode root = (IIOMetadataNode) imageMetaData.getAsTree(imageMetaData.getNativeMetadataFormatName());
		IIOMetadataNode graphicsControlExtensionNode = getNode(root, "GraphicControlExtension");
		graphicsControlExtensionNode.setAttribute("delayTime", Integer.toString(delay / 10));
		try {
			imageMetaData.setFromTree(imageMetaData.getNativeMetadataFormatName(), root);
		} catch (IIOInvalidTreeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Places the next written frame at x, y with size w by h on the canvas; the values stay in the
	 * shared metadata until they are changed.
	 */
	private void setCoordinates(int x, int y, int w, int h) {
		IIOMetadataNode root = (IIOMetadataNode) imageMetaData.getAsTree(imageMetaData.getNativeMetadataFormatName());
		IIOMetadataNode imgDesc = getNode(root, "ImageDescriptor");
		imgDesc.setAttribute("imageLeftPosition", "" + x);
		imgDesc.setAttribute("imageTopPosition", "" + y);
		imgDesc.setAttribute("imageWidth", "" + w);
		imgDesc.setAttribute("imageHeight", "" + h);
		try {
			imageMetaData.setFromTree(imageMetaData.getNativeMetadataFormatName(), root);
		} catch (IIOInvalidTreeException e) {
			e.printStackTrace();
		}
	}
	
	private void setDisposalMethod(int method) {
		IIOMetadataNode root = (IIOMetadataNode) imageMetaData.getAsTree(imageMetaData.getNativeMetadataFormatName());
		IIOMetadataNode graphicsControlExtensionNode = getNode(root, "GraphicControlExtension");
		String att = "none";
		// NONE and any unlisted code leave the attribute at none.
		switch (method) {
			case Dispose.DO_NOT_DISPOSE:
				att = "doNotDispose";
				break;
			case Dispose.RESTORE_BACKGROUND:
				att = "restoreToBackgroundColor";
				break;
			case Dispose.RESTORE_PREVIOUS:
				att = "restoreToPrevious";
				break;
		}
		graphicsControlExtensionNode.setAttribute("disposalMethod", att);
		try {
			imageMetaData.setFromTree(imageMetaData.getNativeMetadataFormatName(), root);
		} catch (IIOInvalidTreeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Integer codes taken by setDisposalMethod, which maps each one to a GIF disposal name.
	 */
	public static class Dispose {
		public static final int NONE = 0;
		public static final int DO_NOT_DISPOSE = 1;
		public static final int RESTORE_BACKGROUND = 2;
		public static final int RESTORE_PREVIOUS = 3;
	}

	private static ImageWriter getWriter() throws IIOException {
		// Takes the first writer registered for the gif suffix.
		Iterator<ImageWriter> iter = ImageIO.getImageWritersBySuffix("gif");
		if (!iter.hasNext()) {
			throw new IIOException("No GIF Image Writers Exist");
		} else {
			return iter.next();
		}
	}

	/**
	 * Searches the root's direct children, ignoring case; a missing node is created empty and
	 * appended, so the caller always gets a node attached to root.
	 */
	private static IIOMetadataNode getNode(IIOMetadataNode rootNode, String nodeName) {
		int nNodes = rootNode.getLength();
		for (int i = 0; i < nNodes; i++) {
			if (rootNode.item(i).getNodeName().compareToIgnoreCase(nodeName) == 0) {
				return((IIOMetadataNode) rootNode.item(i));
			}
		}
		IIOMetadataNode node = new IIOMetadataNode(nodeName);
		rootNode.appendChild(node);
		return(node);
	}
	/**
	 * Demo: encodes five PNG files as a looping GIF with 500 ms per frame, using the first image's
	 * type and transparency for the whole file.
	 */
	public static void main(String[] args)
			throws Exception {

		BufferedImage img1 = ImageIO.read(new File("c:/img/1.png"));
		BufferedImage img2 = ImageIO.read(new File("c:/img/2.png"));
		BufferedImage img3 = ImageIO.read(new File("c:/img/3.png"));
		BufferedImage img4 = ImageIO.read(new File("c:/img/4.png"));
		BufferedImage img5 = ImageIO.read(new File("c:/img/6.png"));

		GifSequenceWriter writer = new GifSequenceWriter("c:/img/v2.gif", img1.getType(), true, img1.getTransparency());
		writer.addFrame(500, img1);
		writer.addFrame(500, img2);
		writer.addFrame(500, img3);
		writer.addFrame(500, img4);
		writer.addFrame(500, img5);
		writer.finish();
	}
}
