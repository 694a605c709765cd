package gui;

import gui.images.ImgLoc;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Builds the menu bar. Listeners tell the items apart by the action commands "new", "open",
 * "saveas", "save", "convert", "preview" and "advanced".
 */
public class MainMenuBar extends JMenuBar {
	// There is no serialisation planned for this class (and if there was, then
	// you'd need something like this anyway)
	private static final long serialVersionUID = 5086952228108085539L;
	// Menu for all "file"-based actions
	private JMenu fileMenu;
	// Menu item for opening a new frame timeline, cleaning the frame container
	// if needed
	private JMenuItem newItem;
	// Menu item to load a frame timeline into the frame container, cleansing
	// this if needed
	private JMenuItem openItem;
	// Menu item for saving the frame timeline to a user specified file
	private JMenuItem saveAsItem;
	// Menu item for saving the frame timeline to the current working file
	private JMenuItem saveItem;
	// Menu for help-based action
	private JMenu helpMenu;
	// Menu item for displaying some "about" information
	private JMenuItem about;
	// Menu for tool-menus which are "outsourced" to another window.
	private JMenu toolMenu;
	// Menu item for the converter tool
	private JMenuItem convertItem;
	// Menu item for opening a preview of the animation
	private JMenuItem viewerItem;
	// Toggle button for displaying/hiding some more advanced options, right now
	// this is just a field which allows setting the default frame time
	private JToggleButton advButton;

	public MainMenuBar() {
		super();
		initComponents();
	}

	private void initComponents() {
		// File menu items
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		newItem = new JMenuItem("New", KeyEvent.VK_N);
		newItem.setActionCommand("new");
		newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		openItem = new JMenuItem("Open...", KeyEvent.VK_O);
		openItem.setActionCommand("open");
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		saveAsItem = new JMenuItem("Save as...", KeyEvent.VK_A);
		saveAsItem.setActionCommand("saveas");
		// Only Save has the Ctrl+S shortcut, and Save as has none.
		saveItem = new JMenuItem("Save", KeyEvent.VK_S);
		saveItem.setActionCommand("save");
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));

		// Tool menu items
		toolMenu = new JMenu("Tools");
		toolMenu.setMnemonic(KeyEvent.VK_T);
		convertItem = new JMenuItem("Convert");
		convertItem.setMnemonic(KeyEvent.VK_C);
		convertItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
		convertItem.setActionCommand("convert");
		viewerItem = new JMenuItem("Preview");
		viewerItem.setMnemonic(KeyEvent.VK_W);
		viewerItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		viewerItem.setActionCommand("preview");

		// Help menu Items
		helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		// About gets no action command, so Swing reports its label text as the command.
		about = new JMenuItem("About");
		about.setMnemonic(KeyEvent.VK_A);
		about.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		about.setIcon(new ImageIcon(ImgLoc.class.getResource("about.png")));

		// Other buttons
		advButton = new JToggleButton(new ImageIcon(ImgLoc.class.getResource("downadv.png")));
		advButton.setActionCommand("advanced");
		advButton.setToolTipText("Show/hide advanced options");
		advButton.setFocusPainted(false);
		// Equal minimum, maximum and preferred sizes keep the toggle square inside the menu bar
		// layout.
		advButton.setMaximumSize(new Dimension(21, 21));
		advButton.setMinimumSize(new Dimension(21, 21));
		advButton.setPreferredSize(new Dimension(21, 21));

		fileMenu.add(newItem);
		fileMenu.add(openItem);
		fileMenu.addSeparator();
		fileMenu.add(saveItem);
		fileMenu.add(saveAsItem);
		toolMenu.add(convertItem);
		toolMenu.add(viewerItem);
		helpMenu.add(about);
		this.add(fileMenu);
		this.add(toolMenu);
		this.add(helpMenu);
		// The glue takes up the free width and pushes the advanced button to the right edge.
		this.add(Box.createHorizontalGlue());
		this.add(advButton);
		// Saving and the advanced options start disabled until something is loaded or created.
		enableSave(false);
	}

	/**
	 * All four file items share one listener, which must dispatch on the action command.
	 */
	public void addFileListener(ActionListener listener) {
		newItem.addActionListener(listener);
		openItem.addActionListener(listener);
		saveAsItem.addActionListener(listener);
		saveItem.addActionListener(listener);
	}

	public void addConvertListener(ActionListener listener) {
		convertItem.addActionListener(listener);
	}

	public void addPreviewListener(ActionListener listener) {
		viewerItem.addActionListener(listener);
	}

	public void addAdvancedOptionsListener(ActionListener listener) {
		advButton.addActionListener(listener);
	}

	public void addAboutListener(ActionListener listener) {
		about.addActionListener(listener);
	}

	/**
	 * Both save items and the advanced button are always switched together.
	 */
	public void enableSave(boolean enabled) {
		saveAsItem.setEnabled(enabled);
		saveItem.setEnabled(enabled);
		advButton.setEnabled(enabled);
	}

	/**
	 * Checking Save alone is enough, because enableSave sets all three at once.
	 */
	public boolean isSaveEnabled() {
		return saveItem.isEnabled();
	}
}
