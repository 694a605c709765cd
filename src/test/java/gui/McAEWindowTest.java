package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.util.FrameViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.color.ColorSpace;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test a job, through the running window, its menus and its dialogs. */
public class McAEWindowTest {
	/**
	 * The timeout in milliseconds for each test, which also bounds the polling loops in the
	 * helpers.
	 */
	private static final int T = 30000;
	/**
	 * Opaque ARGB colours. Strip frame i gets COLORS[(i + shift) % 5].
	 */
	private static final int[] COLORS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xff00ffff };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private McAEWindow window;

	@After
	public void disposeAll() throws Exception {
		// Disposing every frame keeps later lookups through Frame.getFrames and await from finding
		// windows left by an earlier test.
		onEdt(() -> {
			for (Frame f : Frame.getFrames())
				f.dispose();
			return null;
		});
	}

	@Test(timeout = T)
	public void startWithFileArgument() throws Exception {
		File file = write("a.png.mcmeta", "{\"animation\":{\"frametime\":2,\"frames\":[3,{\"index\":0,\"time\":4}]}}");
		window = started(file.getPath());
		// The bare 3 takes the file's frametime of 2.
		assertEquals("[3:2, 0:4]", rows());

		String missing = new File(tmp.getRoot(), "missing.png.mcmeta").getPath();
		// Each call to main opens a further window, so the one found here is the second one.
		window = started(missing);
		assertEquals("File '" + missing + "' not found.", answer(JOptionPane.OK_OPTION));
		newAnimation(false, 2, 1); // the window stays usable
		assertEquals("[0:1, 1:1]", rows());
	}

	@Test(timeout = T)
	public void fileNew() throws Exception {
		open();
		newAnimation(false, 3, 2);
		assertEquals("[0:2, 1:2, 2:2]", rows());
		click(button(window, "new"));
		answer(JOptionPane.CANCEL_OPTION);
		assertEquals("[0:2, 1:2, 2:2]", rows());
		// With the empty box ticked, the counts are ignored and no rows remain.
		newAnimation(true, 3, 2);
		assertEquals("[]", rows());
	}

	@Test(timeout = T)
	public void fileOpen() throws Exception {
		open();
		click(button(window, "open"));
		choose(write("b.png.mcmeta", "{\"animation\":{\"frames\":[{\"index\":2,\"time\":7},5]}}"));
		assertEquals("[2:7, 5:1]", rows());

		File none = write("c.png.mcmeta", "{\"frames\":[1]}");
		click(button(window, "open"));
		choose(none);
		assertEquals("Animation tag not found in file '" + none.getPath() + "'", answer(JOptionPane.OK_OPTION));
		click(button(window, "save")); // nothing is open now, so the file stays as it was
		// The save click was queued with invokeLater. This empty task waits until it has run.
		onEdt(() -> null);
		assertEquals("{\"frames\":[1]}", read(none));
		File broken = write("e.png.mcmeta", "not json {");
		click(button(window, "open"));
		choose(broken);
		assertEquals("File '" + broken.getPath() + "' is not a valid json file.", answer(JOptionPane.OK_OPTION));

		click(button(window, "open"));
		choose(write("d.png.mcmeta", "{\"animation\":{\"frametime\":3,\"frames\":[{\"index\":4}]}}"));
		assertEquals("[4:3]", rows()); // a frame without time takes the frametime
	}

	@Test(timeout = T)
	public void fileSaveAsAndSave() throws Exception {
		open();
		newAnimation(false, 3, 2);
		File saved = new File(tmp.getRoot(), "anim.png.mcmeta");
		// The chooser's name gets ".png.mcmeta" added.
		saveAs(new File(tmp.getRoot(), "anim"));
		assertEquals("{\"animation\":{\"frametime\":2,\"frames\":[0,1,2]}}", read(saved));

		edit(2, 5, 2);
		click(button(window, "saveas"));
		choose(new File(tmp.getRoot(), "anim"));
		// Answering yes overwrites the file that already exists.
		assertTrue(answer(JOptionPane.YES_OPTION).contains("'anim.png.mcmeta' already exists"));
		onEdt(() -> null);
		assertEquals("{\"animation\":{\"frametime\":2,\"frames\":[0,1,5]}}", read(saved));

		edit(0, 0, 4);
		// Save writes to the last chosen file without opening a chooser.
		click(button(window, "save"));
		onEdt(() -> null);
		// Only row 0 now differs from the frame time of 2, so only it becomes an object.
		assertEquals("{\"animation\":{\"frametime\":2,\"frames\":[{\"index\":0,\"time\":4},1,5]}}", read(saved));

		File inMissingFolder = new File(tmp.getRoot(), "missing/anim.png.mcmeta");
		saveAs(inMissingFolder);
		assertEquals("Error saving the file to '" + inMissingFolder.getPath() + "'", answer(JOptionPane.OK_OPTION));
	}

	@Test(timeout = T)
	public void saveAsAnsweredNoChoosesAgainAndCompletesPngName() throws Exception {
		open();
		newAnimation(false, 1, 1);
		File taken = write("x.png.mcmeta", "old");
		click(button(window, "saveas"));
		choose(taken);
		// Answering no reopens the chooser and leaves the taken file untouched.
		answer(JOptionPane.NO_OPTION);
		// A name already ending in ".png" only gets ".mcmeta" added.
		choose(new File(tmp.getRoot(), "y.png"));
		onEdt(() -> null);
		assertEquals("old", read(taken));
		assertEquals("{\"animation\":{\"frames\":[0]}}", read(new File(tmp.getRoot(), "y.png.mcmeta")));
	}

	@Test(timeout = T)
	public void frameRowsAddDeleteEdit() throws Exception {
		open();
		newAnimation(true, 0, 1);
		click(button(window, "newframe"));
		click(button(window, "newframe"));
		assertEquals("[0:1, 1:1]", rows());
		// Deleting row 1 of two equal rows must remove that row's own pair. The saved [9] shows
		// that the row left is the one the editor still holds.
		edit(1, 0, 1); // two equal rows
		click(button(row(1), "delete"));
		edit(0, 9, 1);
		assertEquals("[9:1]", rows());
		File file = new File(tmp.getRoot(), "eq.png.mcmeta");
		saveAs(file);
		assertEquals("{\"animation\":{\"frames\":[9]}}", read(file));
	}

	@Test(timeout = T)
	public void frameRowsMoveUpAndDown() throws Exception {
		open();
		newAnimation(false, 3, 1);
		click(button(row(2), "up"));
		assertEquals("[0:1, 2:1, 1:1]", rows());
		click(button(row(0), "down"));
		click(button(row(0), "up")); // the first row can't move up
		click(button(row(2), "down")); // nor the last one down
		assertEquals("[2:1, 0:1, 1:1]", rows());
		File file = new File(tmp.getRoot(), "mv.png.mcmeta");
		saveAs(file);
		assertEquals("{\"animation\":{\"frames\":[2,0,1]}}", read(file));
	}

	@Test(timeout = T)
	public void defaultFrameTime() throws Exception {
		open();
		newAnimation(false, 2, 2);
		JFormattedTextField box = window.getFrameTimeBox();
		assertFalse(box.isVisible());
		click(button(window, "advanced"));
		assertTrue(onEdt(() -> box.isShowing()));
		onEdt(() -> {
			// This changes the default frame time to 3. Row 0 then matches it and saves bare,
			// while row 1 keeps its 2 and saves as an object.
			box.setValue(3);
			return null;
		});
		edit(0, 0, 3);
		File file = new File(tmp.getRoot(), "ft.png.mcmeta");
		saveAs(file);
		assertEquals("{\"animation\":{\"frametime\":3,\"frames\":[0,{\"index\":1,\"time\":2}]}}", read(file));
	}

	@Test(timeout = T)
	public void toolsConvert() throws Exception {
		open();
		click(button(window, "convert"));
		// Entries are "index*ticks" or a bare index, separated by commas or new lines. A bare
		// index is written without a time.
		choose(write("list.txt", "0*2, 1\n2*3\n"));
		File out = new File(tmp.getRoot(), "list.png.mcmeta");
		assertEquals("Converted file saved to '" + out.getPath() + "'", answer(JOptionPane.OK_OPTION));
		assertEquals("{\"animation\":{\"frames\":[{\"index\":0,\"time\":2},1,{\"index\":2,\"time\":3}]}}", read(out));
		click(button(window, "convert"));
		File upper = write("UP.TXT", "0");
		choose(upper);
		// The upper-case ".TXT" is replaced too, giving "UP.png.mcmeta".
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith("UP.png.mcmeta'"));
		assertEquals("0", read(upper)); // the list itself is kept

		click(button(window, "convert"));
		choose(write("bad.txt", "0*x"));
		assertEquals("Unable to convert file, wrong content.", answer(JOptionPane.OK_OPTION));
		click(button(window, "convert"));
		choose(new File(tmp.getRoot(), "gone.txt"));
		assertEquals("Error accesing the file.", answer(JOptionPane.OK_OPTION));
		new File(tmp.getRoot(), "dir.png.mcmeta").mkdir(); // the converted file can't be written
		click(button(window, "convert"));
		choose(write("dir.txt", "0"));
		assertEquals("Error accesing the file.", answer(JOptionPane.OK_OPTION));
	}

	@Test(timeout = T)
	public void toolsPreview() throws Exception {
		// A 16 by 64 strip holds four 16 by 16 frames.
		PreviewDialog preview = openPreview(16, 64);
		assertEquals("4", onEdt(() -> all(preview, JLabel.class).stream().filter(l -> "Number of frames".equals(l.getToolTipText())).findFirst().get().getText()));
		assertEquals(COLORS[0], shown(preview)[0]);
		click(button(preview, "play"));
		// Without loop, playback stops on the last frame, yellow here.
		Thread.sleep(600);
		assertEquals(COLORS[3], shown(preview)[0]); // played through to the last frame

		click(button(preview, "loop"));
		click(button(preview, "play"));
		// With loop on, ten samples 30 ms apart should catch more than one colour.
		assertTrue(framesSeen(preview) > 1);
		click(button(preview, "stop"));
		assertEquals(1, framesSeen(preview));

		// Three zoom-ins show the 16 px frame at 128 by 128, and one zoom-out brings it to 64 by
		// 64.
		click(button(preview, "zoomin"));
		click(button(preview, "zoomin"));
		click(button(preview, "zoomin"));
		assertEquals(128 * 128, shown(preview)[1]);
		click(button(preview, "zoomout"));
		assertEquals(64 * 64, shown(preview)[1]);

		click(button(window, "preview"));
		// A height of 40 is not a whole number of 16 px frames.
		choose(strip(new File(tmp.getRoot(), "odd.png"), 16, 40, 0));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Couldn't load the image"));
		click(button(window, "preview"));
		choose(write("text.png", "not an image"));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Couldn't load the image"));
	}

	@Test(timeout = T)
	public void previewSaveGif() throws Exception {
		PreviewDialog preview = openPreview(16, 64);
		click(button(preview, "savegif"));
		choose(new File(tmp.getRoot(), "strip"));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Gif succesfully saved"));
		// With no rows loaded, the gif gets one image for each strip frame.
		assertEquals(4, gifImages(new File(tmp.getRoot(), "strip.gif")));
		click(button(preview, "savegif"));
		File inMissingFolder = new File(tmp.getRoot(), "missing/strip.gif");
		choose(inMissingFolder);
		assertEquals("Error saving the gif to '" + inMissingFolder.getPath() + "'", answer(JOptionPane.OK_OPTION));

		newAnimation(false, 2, 1);
		edit(1, 3, 2);
		click(button(preview, "savegif"));
		choose(new File(tmp.getRoot(), "rows.gif"));
		answer(JOptionPane.OK_OPTION);
		// Once rows exist, the gif follows the rows: two rows give two images.
		assertEquals(2, gifImages(new File(tmp.getRoot(), "rows.gif")));
		click(button(window, "preview"));
		// A 16-bit PNG reads back as a custom image type, and the gif must still be written from
		// it.
		choose(deep(new File(tmp.getRoot(), "deep.png")));
		click(button(preview, "savegif"));
		choose(new File(tmp.getRoot(), "deep.gif"));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Gif succesfully saved"));
		assertEquals(2, gifImages(new File(tmp.getRoot(), "deep.gif")));

		edit(1, 9, 2); // past the strip's four frames
		click(button(preview, "savegif"));
		File past = new File(tmp.getRoot(), "past.gif");
		choose(past);
		assertEquals("Error saving the gif to '" + past.getPath() + "'", answer(JOptionPane.OK_OPTION));
	}

	@Test(timeout = T)
	public void helpAbout() throws Exception {
		open();
		click(button(window, "About"));
		assertTrue(answer(JOptionPane.OK_OPTION).contains("Mcmeta Animation Editor"));
	}

	@Test(timeout = T)
	public void scrollArrows() throws Exception {
		open();
		newAnimation(false, 30, 1);
		JScrollBar bar = all(window, JScrollPane.class).get(0).getVerticalScrollBar();
		assertTrue(onEdt(() -> {
			bar.setValue(0);
			return bar.getMaximum() > bar.getVisibleAmount();
		}));
		// From the top, one press and release of the arrow moves the bar to 9.
		pressAndRelease(button(window, "scrolldown"));
		assertEquals(9, (int) onEdt(() -> bar.getValue()));
		pressAndRelease(button(window, "scrollup"));
		assertEquals(0, (int) onEdt(() -> bar.getValue()));
	}

	@Test(timeout = T)
	public void windowDragAndMinimise() throws Exception {
		PreviewDialog preview = openPreview(16, 32);
		Point main = onEdt(() -> window.getLocation()), side = onEdt(() -> preview.getLocation());
		Container body = window.getContentPane();
		onEdt(() -> {
			// Dragging the body from screen point (100, 100) to (130, 120) moves the window by 30,
			// 20. The owned preview follows later, so the loop below polls for it.
			body.dispatchEvent(new MouseEvent(body, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 100, 100, 1, false, MouseEvent.BUTTON1));
			body.dispatchEvent(new MouseEvent(body, MouseEvent.MOUSE_DRAGGED, 0, 0, 35, 25, 130, 120, 0, false, MouseEvent.BUTTON1));
			return null;
		});
		main.translate(30, 20);
		side.translate(30, 20);
		while (!side.equals(onEdt(() -> preview.getLocation())))
			Thread.sleep(50);
		assertEquals(main, onEdt(() -> window.getLocation()));

		onEdt(() -> {
			// Iconifying the main window hides the preview, and deiconifying shows it again.
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_ICONIFIED));
			return null;
		});
		assertFalse(onEdt(() -> preview.isVisible()));
		onEdt(() -> {
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_DEICONIFIED));
			return null;
		});
		assertTrue(onEdt(() -> preview.isVisible()));
	}

	// ---- helpers ----

	private void open() throws Exception {
		window = onEdt(() -> {
			McAEWindow w = new McAEWindow();
			w.setVisible(true);
			return w;
		});
	}

	/** Starts the program through its main and returns the new window. */
	private McAEWindow started(String arg) throws Exception {
		// These are the frames that existed before main, so the window main opens can be told
		// apart.
		Set<Frame> before = new HashSet<>();
		for (Frame f : Frame.getFrames())
			before.add(f);
		McAEWindow.main(new String[] { arg });
		while (true) {
			// main shows its window later, so this polls until the window appears.
			McAEWindow found = onEdt(() -> {
				for (Frame f : Frame.getFrames())
					if (f instanceof McAEWindow && f.isShowing() && !before.contains(f))
						return (McAEWindow) f;
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(50);
		}
	}

	private void newAnimation(boolean empty, int frames, int ticks) throws Exception {
		click(button(window, "new"));
		JOptionPane pane = await(JOptionPane.class);
		onEdt(() -> {
			// Field 0 is the frame count, field 1 the ticks, and the box means an empty animation.
			List<JFormattedTextField> fields = all(pane, JFormattedTextField.class);
			fields.get(0).setValue(frames);
			fields.get(1).setValue(ticks);
			all(pane, JCheckBox.class).get(0).setSelected(empty);
			return null;
		});
		answer(JOptionPane.OK_OPTION);
	}

	private PreviewDialog openPreview(int w, int h) throws Exception {
		open();
		click(button(window, "preview"));
		choose(strip(new File(tmp.getRoot(), "strip.png"), w, h, 0));
		return onEdt(() -> {
			// The preview is found among the dialogs owned by the main window.
			for (Window o : window.getOwnedWindows())
				if (o instanceof PreviewDialog && o.isShowing())
					return (PreviewDialog) o;
			throw new AssertionError("no preview shown");
		});
	}

	private void saveAs(File file) throws Exception {
		click(button(window, "saveas"));
		choose(file);
		onEdt(() -> null);
	}

	private FramePanel row(int i) throws Exception {
		return onEdt(() -> all(window.getFrameContainer(), FramePanel.class).get(i));
	}

	/** The rows as "frame:ticks". */
	private String rows() throws Exception {
		return onEdt(() -> {
			List<String> out = new ArrayList<>();
			for (FramePanel fp : all(window.getFrameContainer(), FramePanel.class))
				out.add(fp.getPair().first() + ":" + fp.getPair().last());
			return out.toString();
		});
	}

	private void edit(int i, int frame, int ticks) throws Exception {
		FramePanel fp = row(i);
		onEdt(() -> {
			all(fp, JFormattedTextField.class).get(0).setValue(frame);
			all(fp, JSpinner.class).get(0).setValue(ticks);
			return null;
		});
	}

	/** Colour at the centre of the shown frame, and how many pixels have it. */
	private int[] shown(PreviewDialog preview) throws Exception {
		return onEdt(() -> {
			FrameViewer view = all(preview, FrameViewer.class).get(0);
			// Paints the viewer into an off-screen image so its pixels can be read on the EDT.
			BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_ARGB);
			view.paint(img.getGraphics());
			int centre = img.getRGB(img.getWidth() / 2, img.getHeight() / 2), count = 0;
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++)
					count += img.getRGB(x, y) == centre ? 1 : 0;
			return new int[] { centre, count };
		});
	}

	private int framesSeen(PreviewDialog preview) throws Exception {
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 10; i++, Thread.sleep(30))
			seen.add(shown(preview)[0]);
		return seen.size();
	}

	private void pressAndRelease(AbstractButton b) throws Exception {
		onEdt(() -> {
			// Raw press and release events reach the button's mouse listeners, which doClick would
			// not send.
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	private File write(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Writes a PNG strip of w-wide square frames, each of its own colour. */
	public static File strip(File f, int w, int h, int shift) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, COLORS[(y / w + shift) % COLORS.length]);
		ImageIO.write(img, "png", f);
		return f;
	}

	/** Writes the strip as 16-bit colour, which reads back as a custom image type. */
	private static File deep(File f) throws Exception {
		ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		BufferedImage img = new BufferedImage(cm, cm.createCompatibleWritableRaster(16, 64), false, null);
		img.createGraphics().drawImage(ImageIO.read(strip(f, 16, 64, 0)), 0, 0, null);
		ImageIO.write(img, "png", f);
		return f;
	}

	public static int gifImages(File f) throws Exception {
		// getNumImages(true) reads the whole stream to count every image.
		ImageReader reader = ImageIO.getImageReadersBySuffix("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
			reader.setInput(in);
			return reader.getNumImages(true);
		}
	}

	private static void click(AbstractButton b) {
		// invokeLater keeps the test thread free while the click opens a modal dialog. await then
		// finds that dialog.
		SwingUtilities.invokeLater(b::doClick);
	}

	private void choose(File f) throws Exception {
		JFileChooser fc = await(JFileChooser.class);
		onEdt(() -> {
			// Approving closes the chooser as if the user had picked f.
			fc.setSelectedFile(f);
			fc.approveSelection();
			return null;
		});
	}

	/** Answers the showing option pane with value and returns its message. */
	private String answer(int value) throws Exception {
		JOptionPane pane = await(JOptionPane.class);
		return onEdt(() -> {
			String message = String.valueOf(pane.getMessage());
			// Setting the value closes the pane and hands the answer back to the code that showed
			// it.
			pane.setValue(value);
			return message;
		});
	}

	/** Waits for a showing dialog that holds a component of this type. */
	private static <C extends Component> C await(Class<C> type) throws Exception {
		while (true) {
			// The search runs on the EDT and is retried every 50 ms, bounded only by the test
			// timeout.
			C found = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && !all(w, type).isEmpty())
						return all(w, type).get(0);
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(50);
		}
	}

	private static AbstractButton button(Component root, String command) throws Exception {
		// get() throws if no button has this action command.
		return onEdt(() -> all(root, AbstractButton.class).stream().filter(b -> command.equals(b.getActionCommand())).findFirst().get());
	}

	/** Every component of this type under root, menus' items included, in tree order. */
	static <C extends Component> List<C> all(Component root, Class<C> type) {
		List<C> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		// A menu's items sit in its popup rather than among its components, so they are walked
		// separately.
		if (root instanceof JMenu)
			for (Component c : ((JMenu) root).getMenuComponents())
				found.addAll(all(c, type));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(all(c, type));
		return found;
	}

	static <V> V onEdt(Callable<V> call) throws Exception {
		// Through the FutureTask, an exception thrown by call comes back from get() wrapped in an
		// ExecutionException. invokeAndWait must not be called from the EDT itself.
		FutureTask<V> task = new FutureTask<>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}
}
