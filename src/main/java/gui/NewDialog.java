package gui;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Dialog window for "New" operation.
 */
public class NewDialog extends JDialog {

	private static final long serialVersionUID = 4880738683520710301L;
	private JOptionPane newOpt;

	/** Creates and initialises new instance.
	 * @param f a parent frame
	 */
	public NewDialog(Frame f) {
		super(f, true);
		setTitle("New");
		newOpt = new JOptionPane(
				new NewInputPanel(),
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		setContentPane(newOpt);
		pack(); setLocationRelativeTo(f);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// Closing with the window button still sets a value, so the listener below hides
				// the dialog and getValue returns CLOSED_OPTION.
				newOpt.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});
		
		newOpt.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				// Any property change on the option pane hides the dialog, including the value set
				// by OK, Cancel or closing. Because the dialog is modal, this returns control to
				// the caller.
				setVisible(false);
			}
		});
	}
	
	/** Gets new animation options.
	 * @return integer array representing empty flag, frames count and default delay.
	 */
	public int[] getOptions() {
		// The cast holds because the message is always the NewInputPanel given in the constructor.
		return ((NewInputPanel)newOpt.getMessage()).getOptions();
	}
	
	/** Get user's choice.
	 * @return Integer-type value of clicked button.
	 */
	public Object getValue() {
		return newOpt.getValue();
	}
}
