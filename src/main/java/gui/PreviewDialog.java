package gui;

import gui.images.ImgLoc;
import gui.util.FrameViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.Timer;

import util.Pair;
import util.Timeline;

/** Dialog that shows preview to the user.
 */
public class PreviewDialog extends JDialog {

	private static final long serialVersionUID = 2411083569787079007L;
	
	private BufferedImage png;
	private FrameViewer frameView;
	private JButton play;
	private JButton stop;
	private JToggleButton loop;
	private JButton zoomIn;
	private JButton zoomOut;
	private JToggleButton lightsButton;
	private JButton saveButton;
	private JLabel maxFrame;
	private GroupLayout layout;
	private Timeline frames;
	private int currentFrame = 0;
	private Timer delay;
	private int defaultDelay = 50;
	
	public PreviewDialog(JFrame frame) {
		super(frame);
		
		frameView = new FrameViewer();
		frameView.addPropertyChangeListener(new SizeChangeListener());
		
		this.setTitle("Preview");
		this.setIconImage(new ImageIcon(ImgLoc.class.getResource("icon16.png")).getImage());
		
		initComponents();
		play.addActionListener(new ControlListener());
		stop.addActionListener(new ControlListener());
		// One tick is 50 ms throughout this class, so 3 ticks become a 150 ms delay. The initial
		// delay stays at 50 ms because setDelay never changes it.
		delay = new Timer(50, new ClockListener());
		
		// The dialog is already packed by initComponents, so it can never shrink below its first
		// packed size.
		this.setMinimumSize(this.getSize());
	}
	
	/** Method to layout and initialize components.
	 */
	private void initComponents() {
		//Play button
		play = new JButton();
		play.setIcon(new ImageIcon(ImgLoc.class.getResource("play.png")));
		play.setActionCommand("play");
		play.setToolTipText("Play from start");
		
		//Stop button
		stop = new JButton();
		stop.setIcon(new ImageIcon(ImgLoc.class.getResource("stop.png")));
		stop.setActionCommand("stop");
		stop.setToolTipText("Stop");
		
		//Loop button
		loop = new JToggleButton();
		loop.setIcon(new ImageIcon(ImgLoc.class.getResource("loop.png")));
		loop.setActionCommand("loop");
		loop.setToolTipText("Loop");
		
		//Zoom in button
		zoomIn = new JButton();
		zoomIn.setIcon(new ImageIcon(ImgLoc.class.getResource("zoom_in.png")));
		zoomIn.setActionCommand("zoomin");
		zoomIn.setToolTipText("Zoom in");
		zoomIn.addActionListener(new ZoomListener());
		
		//Zoom out button
		zoomOut = new JButton();
		zoomOut.setIcon(new ImageIcon(ImgLoc.class.getResource("zoom_out.png")));
		zoomOut.setActionCommand("zoomout");
		zoomOut.setToolTipText("Zoom out");
		zoomOut.addActionListener(new ZoomListener());

		//SaveButton
		saveButton = new JButton();
		saveButton.setIcon(new ImageIcon(ImgLoc.class.getResource("save.png")));
		saveButton.setToolTipText("Save as gif");
		saveButton.setActionCommand("savegif");
		
		//Lights off button
		lightsButton = new JToggleButton();
		lightsButton.setIcon(new ImageIcon(ImgLoc.class.getResource("bulb_off.png")));
		lightsButton.setRolloverIcon(new ImageIcon(ImgLoc.class.getResource("bulb_off.png")));
		lightsButton.setRolloverSelectedIcon(new ImageIcon(ImgLoc.class.getResource("bulb_on.png")));
		lightsButton.setSelectedIcon(new ImageIcon(ImgLoc.class.getResource("bulb_on.png")));
		lightsButton.setToolTipText("Toggle lights");
		lightsButton.addActionListener(new LightsListener());
		
		//Maximum frame number label
		maxFrame = new JLabel(""+frameView.getMaxFrame());
		maxFrame.setHorizontalAlignment(JLabel.CENTER);
		maxFrame.setBorder(BorderFactory.createLineBorder(new Color(0x9297a1)));
		maxFrame.setToolTipText("Number of frames");
		
		//Layout
		frameView.setMinimumSize(new Dimension(138, 138));
		
		layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setVerticalGroup(layout.createParallelGroup()
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(zoomIn, 28, 28, 28)
				.addComponent(zoomOut, 28, 28, 28)
				.addGap(5, 5, 5)
				.addComponent(lightsButton, 28, 28, 28)
				.addGap(5, 10, 22)
				.addComponent(saveButton, 28, 28, 28)
			)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(frameView)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup()
					.addComponent(maxFrame, 28, 28, 28)
					.addComponent(play, 27, 27, 27)
					.addComponent(stop, 27, 27, 27)
					.addComponent(loop, 27, 27, 27)
				)
			.addContainerGap()
			)
		);
		layout.setHorizontalGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(zoomIn, 28, 28, 28)
				.addComponent(zoomOut, 28, 28, 28)
				.addComponent(lightsButton, 28, 28, 28)
				.addComponent(saveButton, 28, 28, 28)
				.addComponent(maxFrame, 28, 28, 28)
			)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(frameView)
				.addGroup(layout.createSequentialGroup()
					.addGap(5, 10, 30)
					.addComponent(play, 27, 27, 27)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(stop, 27, 27, 27)
					.addGap(20, 20, 30)
					.addComponent(loop, 28, 28, 28)
				)
			)
			.addContainerGap()
		);
		pack();
		System.out.println(this.getContentPane().getSize());
	}
	
	/** Sets source PNG to preview.
	 * @param path Path to target PNG file.
	 * @return true if the image is set successfully.
	 */
	public boolean setSourceImage(String path) {
		try {
			BufferedImage img = ImageIO.read(new File(path));
			if (img == null) // no reader can decode the file
				return false;
			png = img;
			// The count returned by setImage becomes the frame-count label.
			maxFrame.setText(""+frameView.setImage(png));
			frameView.paintFrame(0);
			pack();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// Returns true only when the height is an exact multiple of the width. The image is kept
		// and shown either way.
		return (png.getHeight() % png.getWidth() == 0);
	}
	
	/** Gets current source image.
	 * @return current source image.
	 */
	public BufferedImage getSourceImage() {
		return png;
	}
	
	/** Sets default delay, given in ticks.
	 * @param tick Number of ticks to set.
	 */
	public void setDefaultDelay(int tick) {
		defaultDelay = tick;
		// When a timeline is set, delays come from its entries, so the default only drives the
		// timer without one.
		if (frames == null || frames.isEmpty())
			delay.setDelay(tick * 50);
	}
	
	/** Set frame timelines.
	 * @param newFrames Timelines to set.
	 */
	public void setFrames(Timeline newFrames) {
		// Stopping before the swap keeps the timer from indexing the new timeline with an old
		// position.
		stop();
		frames = newFrames;
	}
	
	/** Adds a listener called when the animation is to be saved as gif.
	 * @param listener Specified listener.
	 */
	public void addSaveGifListener(ActionListener listener) {
		saveButton.addActionListener(listener);
	}
	
	/** Plays the animation from first frame.
	 */
	private void play() {
		currentFrame = 0;
		
		if (!frames.isEmpty())
			delay.setDelay(frames.get(currentFrame).last() * 50);
		else
			delay.setDelay(defaultDelay * 50);
		
		// restart drops any pending tick. The first tick still fires after the 50 ms initial
		// delay, whatever the first entry's delay is.
		delay.restart();
	}
	
	/** Shows or hides this component depending on the value of parameter, and stops the animation.
	 * @param visible Shows this component if true; hides it otherwise.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Every show or hide stops playback and rewinds to frame 0.
		stop();
	}
	
	/** Stops the animation.
	 */
	private void stop() {
		currentFrame = 0;
		delay.stop();
	}
	
	/** Inner class for what animation control buttons do.
	 */
	private class ControlListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			switch (e.getActionCommand()) {
				case "play":
					play();
					break;
				case "stop":
					stop();
					break;
			}
		}
	}

	/** Inner class for what to do when a delay and tick concept should be applied.
	 */
	private class ClockListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Without a timeline, the position is the image frame itself. With one, a position
			// past its end paints the not-found view.
			if (frames.isEmpty())
				frameView.paintFrame(currentFrame);
			else if (currentFrame >= frames.size())
				frameView.paintNotFound();
			else
				frameView.paintFrame(frames.get(currentFrame).first());
			
			repaint();
			// After painting, the position advances. At the end, playback either wraps to 0 when
			// loop is on or stops the timer.
			currentFrame++;
			
			if (frames.isEmpty()) {
				if (currentFrame < frameView.getMaxFrame())
					frameView.paintFrame(currentFrame);
				else if (loop.isSelected()) {
					currentFrame = 0;
					frameView.paintFrame(currentFrame);
				}
				else
					delay.stop();
			} else {
				// The next delay is the next entry's ticks, so an entry of 4 ticks waits 200 ms.
				if (currentFrame < frames.size())
					delay.setDelay(frames.get(currentFrame).last() * 50);
				else if(loop.isSelected()) {
					currentFrame = 0;
					delay.setDelay(frames.get(currentFrame).last() * 50);
				}
				else
					delay.stop();
			}
		}
	}
	
	/** Listener for zoom in and zoom out button.
	 */
	private class ZoomListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			switch (e.getActionCommand()) {
				case "zoomin":
					// zoomIn tells whether more zooming in is possible, and after any zoom in,
					// zooming out is possible again.
					zoomIn.setEnabled(frameView.zoomIn());
					zoomOut.setEnabled(true);
					break;
				case "zoomout":
					zoomOut.setEnabled(frameView.zoomOut());
					zoomIn.setEnabled(true);
					break;
			}
		}
		
	}
	
	/** Listener for size change of FrameViewer.
	 */
	private class SizeChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent pce) {
			// Only size changes resize the dialog.
			if ("size".equals(pce.getPropertyName())) {
				int newSize = (Integer)pce.getNewValue();
				// Sizes of 64 or less are ignored. A size of 128 gives a 138 by 138 view, the same
				// as the minimum.
				if (newSize <= 64)
					return;
				
				frameView.setPreferredSize(new Dimension(newSize + 10, newSize + 10));
				layout.invalidateLayout(PreviewDialog.this.getContentPane());
				PreviewDialog.this.getContentPane().revalidate();
				pack();
			}
		}
	}

	/** Listener for background color change for FrameViewer.
	 */
	private class LightsListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			if (lightsButton.isSelected())
				frameView.setBackground(Color.DARK_GRAY);
			else
				frameView.setBackground(null);
		}
	}
	
}
