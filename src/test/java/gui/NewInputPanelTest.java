/*
 * Text that is not a number makes getOptions fall back to five frames at one tick, even with the
 * second field set to 4.
 */
package gui;

import static org.junit.Assert.assertArrayEquals;

import java.util.List;

import javax.swing.JFormattedTextField;

import org.junit.Test;

public class NewInputPanelTest {
	@Test
	public void badInputFallsBackToFiveFramesAtOneTick() {
		NewInputPanel panel = new NewInputPanel();
		List<JFormattedTextField> fields = McAEWindowTest.all(panel, JFormattedTextField.class);
		fields.get(1).setValue(4);
		fields.get(0).setText("many");
		assertArrayEquals(new int[] { 0, 5, 1 }, panel.getOptions());
	}
}
