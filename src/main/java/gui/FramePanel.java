package gui;

import gui.util.DeleteButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

import util.Pair;

/**
 * One row that edits a single Pair in place. Listeners write changes straight into that Pair, so
 * the Pair is shared with whoever passed it in.
 */
public class FramePanel extends JPanel {
	// Uniqueness is not a requirement for this, it will never be serialized.
	private static final long serialVersionUID = 1L;
	// The associated pair containing the frame index with the number of game
	// ticks it stays on screen
	private Pair pair;
	// The layout for this panel
	private GroupLayout layout;
	// The input field to change the associated frame index
	private JFormattedTextField frameBox;
	// The spinner to modify the number of ticks for which the animation stays
	// on the frame
	private JSpinner timeSpinner;
	// This button removes the associated frame from the list of frames
	private DeleteButton buttonDelete;
	// Those two buttons move the frame up/down in the list of frames
	private JButton up, down;
	// Two (vertical) JSeparators used for visual separation
	private JSeparator s1, s2;
	// This spinner is used to define the position of the frame,
	// its graphical properties add a little separation to the whole thing
	private JSpinner mover;
	// The focuslistener is a single listener, added to all subcomponents so the
	// visibility of mover can be (de)activated
	private FocusListener focusListener;
	// This listener changes the visibility of mover if the mouse is inside this
	// frame for a given time
	private TimerListener timerListener;
	// visibility for mover is only changed after a short delay.
	// One timer for each direction (entered, exited)
	private Timer timerIn, timerOut;
	// The default and the alternate background colour
	private Color defColor, altColor;
	// Whether the alternate background colour is currently shown
	private boolean alt = false;

	public FramePanel(Pair p, int index) {
		super();
		pair = p;
		focusListener = new FocusListener();
		initComponents(index);
		setAlignmentX(JPanel.LEFT_ALIGNMENT);
	}

	private void initComponents(int index) {
		// A NumberFormat for the field in which you can enter the number of the
		// associated frame.
		NumberFormatter nf = new NumberFormatter(NumberFormat.getIntegerInstance());
		// There is no -100th frame, so set the minimum to 0
		nf.setMinimum(new Integer(0));

		// Determine the default colours
		defColor = this.getBackground();
		// The alternate colour keeps the hue and saturation and lowers the brightness by 0.1, e.g.
		// 0.93 becomes 0.83.
		float[] hsbValues = Color.RGBtoHSB(defColor.getRed(), defColor.getGreen(), defColor.getBlue(), null);
		altColor = Color.getHSBColor(hsbValues[0], hsbValues[1], (float) (hsbValues[2] - 0.1));
		// Initialise timers
		timerListener = new TimerListener();
		// The mover is shown after 600 ms inside the row and hidden 400 ms after leaving. Neither
		// timer repeats, so each fires once per start.
		timerIn = new Timer(600, timerListener);
		timerIn.setRepeats(false);
		timerOut = new Timer(400, timerListener);
		timerOut.setRepeats(false);

		buttonDelete = new DeleteButton();
		buttonDelete.setActionCommand("delete");
		buttonDelete.setFocusable(false);

		// The box in which you enter the number of the frame
		frameBox = new JFormattedTextField(nf);
		frameBox.setHorizontalAlignment(JFormattedTextField.TRAILING);
		// The value is set before the listener is added, so the initial value does not trigger a
		// write to the pair. The spinner below follows the same order.
		frameBox.setValue(new Integer(pair.first()));
		frameBox.setPreferredSize(new Dimension(50, frameBox.getPreferredSize().height));
		frameBox.addPropertyChangeListener("value", new ValueChangeListener());

		// The spinner in which you enter the number of the ticks for the frame
		timeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
		timeSpinner.setValue(new Integer(pair.last()));
		timeSpinner.setPreferredSize(new Dimension(70, timeSpinner.getPreferredSize().height));
		timeSpinner.addChangeListener(new TimeListener());

		// This spinner is only used for its arrow buttons. Its text editor is hidden, and its
		// value starts at the row index within 0..1000.
		mover = new JSpinner(new SpinnerNumberModel(index, 0, 1000, 1));
		mover.getEditor().setEnabled(false);
		mover.getEditor().setVisible(false);
		mover.setPreferredSize(new Dimension(20, mover.getPreferredSize().height));
		mover.setVisible(false);
		mover.setFocusable(false);
		// The listener goes on the panel, the mover and its children. Moving onto a child fires an
		// exit on the parent, and the child's enter then cancels the pending hide.
		mover.addMouseListener(focusListener);
		this.addMouseListener(focusListener);

		// Loop through all the components of mover to find the up- and
		// down-buttons.
		boolean first = true;
		// This relies on the spinner listing its up button before its down button.
		for (Component c : mover.getComponents()) {
			c.addMouseListener(focusListener);
			// Find the up- and downbuttons and style them a bit more
			if (JButton.class.isAssignableFrom(c.getClass())) {
				// The upper button is encountered first, so assign up=c at
				// first.
				if (first) {
					up = (JButton) c;
					up.setActionCommand("up");
					up.setToolTipText("Move frame up");
					// it's the down-button that's next
					first = false;
				} else {
					down = (JButton) c;
					down.setActionCommand("down");
					down.setToolTipText("Move frame down");
				}
			}
		}

		layout = new GroupLayout(this);
		this.setLayout(layout);
		// Space for the hidden mover stays reserved, so the row does not change width when it
		// appears.
		layout.setHonorsVisibility(false);
		s1 = new JSeparator(SwingConstants.VERTICAL);
		s2 = new JSeparator(SwingConstants.VERTICAL);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false).addComponent(buttonDelete, 32, 32, 32).addComponent(s1).addComponent(frameBox, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(timeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(s2).addComponent(mover, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));

		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(buttonDelete, 32, 32, 32).addComponent(s1, 5, 5, 5).addComponent(frameBox, 50, 50, 80).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(timeSpinner, 70, 70, 90).addComponent(s2, 5, 5, 5).addComponent(mover, 20, 20, 20));
	}

	public Pair getPair() {
		// These are the fallbacks. commitEdit then pushes any typed but uncommitted text, and if
		// that text does not parse, the last valid value is kept.
		int f = (Integer) frameBox.getValue();
		int l = (Integer) timeSpinner.getValue();
		try {
			frameBox.commitEdit();
			f = (Integer) frameBox.getValue();
		} catch (ParseException e) {
		}
		try {
			timeSpinner.commitEdit();
			l = (Integer) timeSpinner.getValue();
		} catch (ParseException e) {
		}
		pair.setFirst(f);
		pair.setLast(l);

		return pair;
	}

	/**
	 * This toggles between the default and the darker background on each call.
	 */
	public void switchColor() {
		if (alt) {
			this.setBackground(defColor);
		} else {
			this.setBackground(altColor);
		}
		alt = !alt;
	}

	public void addFramePanelListener(ActionListener deleteButtonListener) {
		buttonDelete.addActionListener(deleteButtonListener);
	}

	/*
	 * @param moveButtonListener the moveButtonListener must be able to
	 * differentiate between the two respective command strings "up" and "down"
	 * from the ActionEvent that will be passed to it
	 */
	public void addMoveButtonListener(ActionListener moveButtonListener) {
		// These buttons are found in initComponents, and both share one listener told apart by the
		// commands "up" and "down".
		up.addActionListener(moveButtonListener);
		down.addActionListener(moveButtonListener);
	}

	@Override
	public String toString() {
		return hashCode() + " p: " + pair.toString();
	}

	private class TimeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			// The spinner writes through on every change, so the pair is current even without
			// getPair.
			pair.setLast((Integer) timeSpinner.getValue());
		}
	}

	private class FocusListener extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent event) {
			// Re-entering before the hide timer fires cancels the hide. Leaving before the show
			// timer fires cancels the show.
			timerOut.stop();
			timerIn.start();
		}

		@Override
		public void mouseExited(MouseEvent event) {
			timerIn.stop();
			timerOut.start();
		}
	}

	private class TimerListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// moverVisible is fired before the visibility actually changes.
			if (event.getSource() == timerIn) {
				firePropertyChange("moverVisible", false, true);
				mover.setVisible(true);
			} else if (event.getSource() == timerOut) {
				firePropertyChange("moverVisible", true, false);
				mover.setVisible(false);
			}
		}
	}

	/**
	 * The "value" property only changes on a successful commit, so partial or invalid text never
	 * reaches the pair.
	 */
	private class ValueChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Even though this is (most likely) called for frameBox only, using
			// the right field is safer.
			pair.setFirst(((Integer) frameBox.getValue()).intValue());
		}
	}
}
