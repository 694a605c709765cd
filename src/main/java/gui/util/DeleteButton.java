/*
 * Borderless 18-pixel square button that shows delete icons for its normal, rollover and pressed
 * states and has a delete-frame tooltip.
 */
package gui.util;

import gui.images.ImgLoc;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class DeleteButton extends JButton {
	private static final long serialVersionUID = 7052929825941092391L;

	public DeleteButton() {
		super();
		// getResource resolves these names relative to ImgLoc's package, so the images must sit
		// beside that class on the classpath.
		setIcon(new ImageIcon(ImgLoc.class.getResource("delete.png")));
		setRolloverIcon(new ImageIcon(ImgLoc.class.getResource("delete_rollover.png")));
		setPressedIcon(new ImageIcon(ImgLoc.class.getResource("delete_pressed.png")));
		
		setOpaque(false);
		setFocusPainted(false);
		setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		setBorderPainted(false);
		setContentAreaFilled(false);
		// Equal maximum, minimum and preferred sizes pin the button at 18 by 18 whatever space the
		// layout offers.
		setMaximumSize(new Dimension(18,18));
		setMinimumSize(new Dimension(18,18));
		setPreferredSize(new Dimension(18,18));
		setToolTipText("Delete frame");
	}
}
