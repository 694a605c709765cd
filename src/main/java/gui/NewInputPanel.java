/*
 * Builds the input form for a new animation: a check box and two integer fields for frame count
 * and default frame time. Ticking the box disables both fields and their labels through an item
 * listener. getOptions commits any pending edits, falls back to the starting values 5 and 1 if
 * either commit fails, and packs the choices into a three-element int array.
 */
package gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.text.NumberFormatter;

/** Input panel for "New" dialog.
 */
public class NewInputPanel extends JPanel {
	
	private static final long serialVersionUID = -6488217715020282751L;
	private JCheckBox emptyCheck;
	private JLabel frameNumberLabel;
	private JFormattedTextField frameNumberField;
	private JLabel frameTimeLabel;
	private JFormattedTextField frameTimeField;
	private GroupLayout layout;
	
	/** Creates and initializes new instance.
	 */
	public NewInputPanel() {
		initComponents();
		// Registered after initComponents, since the listener toggles fields that only exist once
		// that method has run.
		emptyCheck.addItemListener(new EmptyCheckListener());
	}
	
	/** Method that initializes components of this class.
	 */
	private void initComponents() {
		//Frames number format and empty check button.
		NumberFormatter nf = new NumberFormatter(NumberFormat.getIntegerInstance());
		// A frame count of 0 is accepted here, while the frame time field below requires at least
		// 1.
		nf.setMinimum(new Integer(0));
		
		emptyCheck = new JCheckBox("Create empty animation");
		emptyCheck.setSelected(false);
		
		//Frames number.
		frameNumberLabel = new JLabel("Number of frames:");
		
		frameNumberField = new JFormattedTextField(nf);
		frameNumberField.setValue(new Integer(5));
		frameNumberField.setHorizontalAlignment(JTextField.TRAILING);
		
		//Frame time
		nf = new NumberFormatter(NumberFormat.getIntegerInstance());
		// Unlike the frame count field, this field rejects keystrokes that would make the text
		// unparsable, so bad input is stopped while typing rather than at commit.
		nf.setAllowsInvalid(false);
		nf.setMinimum(new Integer(1));
		
		frameTimeLabel = new JLabel("Default frame time:");
		frameTimeField = new JFormattedTextField(nf);
		frameTimeField.setValue(new Integer(1));
		frameTimeField.setHorizontalAlignment(JTextField.TRAILING);
		
		//Layouting.
		setEnabledOptions(true);
		layout = new GroupLayout(this);
		this.setLayout(layout);
		// Disabled or hidden components keep their space, so the form does not shift when the
		// check box toggles.
		layout.setHonorsVisibility(false);
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(emptyCheck)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(frameNumberLabel)
						.addComponent(frameNumberField)
				)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(frameTimeLabel)
						.addComponent(frameTimeField)
				)
		);
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addComponent(emptyCheck)
				.addGroup(layout.createSequentialGroup()
						.addComponent(frameNumberLabel)
						.addGap(20, 20, 80)
						.addComponent(frameNumberField, 50, 50, 50)
				)
				.addGroup(layout.createSequentialGroup()
						.addComponent(frameTimeLabel)
						.addGap(20, 20, 80)
						.addComponent(frameTimeField, 50, 50, 50)
				)
		);
	}
	
	/** Sets enabled status of unwanted options.
	 * @param enabled target state.
	 */
	private void setEnabledOptions(boolean enabled) {
		frameNumberLabel.setEnabled(enabled);
		frameNumberField.setEnabled(enabled);
		frameTimeLabel.setEnabled(enabled);
		frameTimeField.setEnabled(enabled);
	}
	
	/** Get values of each option.
	 * @return integer array consists of empty flag, frames count and default delay.
	 */
    public int[] getOptions() {
    	// If the first commit throws, the second is skipped. For example, a frame count of "-3"
    	// breaks the minimum of 0, so both fields reset to 5 and 1.
    	try {
    		frameNumberField.commitEdit();
    		frameTimeField.commitEdit();
    	} catch (ParseException e) {
    		frameNumberField.setValue(new Integer(5));
    		frameTimeField.setValue(new Integer(1));
    	}
    	
		// With the starting values and the box unticked, this yields {0, 5, 1}.
		return new int[] {
				emptyCheck.isSelected() ? 1 : 0,
				((Number)frameNumberField.getValue()).intValue(),
				((Number)frameTimeField.getValue()).intValue()
		};
    }
    
	/** Listener for empty check option.
	 */
	private class EmptyCheckListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// A ticked box passes false, disabling the fields. Their values are still read by
			// getOptions.
			setEnabledOptions(!((JCheckBox)e.getSource()).isSelected());
		}
	}
}
