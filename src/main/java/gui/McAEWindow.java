package gui;

import control.Mediator;

import gui.images.ImgLoc;
import gui.util.AddButton;
import gui.util.SAScrollPane;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

/**
 * The main window has a fixed width of 210 and a variable height. FramePanels go into
 * frameContainer, one per row.
 */
public class McAEWindow extends JFrame {
	private static final long serialVersionUID = 1L;
	private BoxLayout layout;
	private JScrollPane scrollPane;
	private JPanel frameContainer;
	private MainMenuBar mainMenubar;
	private JButton arrowUp, arrowDown;
	private AddButton buttonAdd;
	private JLabel frameTimeLabel;
	private JFormattedTextField frameTimeField;
	// Determines what a button does. Just takes the Frame as parameter
	private Mediator mediator;

	/**
	 * Creates new form McAEWindow
	 */
	public McAEWindow() {
		super("Mc.A.E. v0.9");
		ArrayList<Image> icons = new ArrayList<>();
		icons.add(new ImageIcon(ImgLoc.class.getResource("icon16.png")).getImage());
		icons.add(new ImageIcon(ImgLoc.class.getResource("icon32.png")).getImage());
		icons.add(new ImageIcon(ImgLoc.class.getResource("icon64.png")).getImage());
		this.setIconImages(icons);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		initComponents();
		// The mediator is created after initComponents because the registrations below need the
		// buttons, scroll pane and menu bar to exist.
		mediator = new Mediator(this);
		// Lets the mediator handle the arrowbuttons (they should disappear or
		// appear if they are needed)
		mediator.registerArrowButtons(arrowUp, arrowDown, scrollPane);
		// Adds listeners etc. for the MenuBar elements
		mediator.registerMainMenuBar(mainMenubar);

		// Add Enter to the keys that toggle through focusable elements
		Set forwardKeys = this.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// add the Enter key to a copy of forwardKeys (so one can still use them
		// for e.g. line breaks)
		Set newForwardKeys = new HashSet(forwardKeys);
		// With Enter added, pressing it in a formatted field moves focus forward, which also
		// commits the field's text.
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		// replace the focus keys in the JFrame to allow the new keys
		this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

		// The width is fixed, only the height may vary
		this.setSize(new Dimension(210, 460));
		// The minimum and maximum share the width 210, so only the height may grow.
		this.setMinimumSize(new Dimension(210, 460));
		this.setMaximumSize(new Dimension(210, Integer.MAX_VALUE));
		this.setLocationRelativeTo(null);
		this.setMaximizedBounds(new Rectangle(this.getLocation().x, Integer.MAX_VALUE, 210, Integer.MAX_VALUE));
	}

	private void initComponents() {
		arrowUp = new JButton(new ImageIcon(ImgLoc.class.getResource("up.png")));
		arrowUp.setActionCommand("scrollup");
		arrowUp.setMaximumSize(new Dimension(Integer.MAX_VALUE, 16));
		arrowUp.setPreferredSize(new Dimension(Integer.MAX_VALUE, 16));
		arrowUp.setEnabled(false);
		arrowDown = new JButton(new ImageIcon(ImgLoc.class.getResource("down.png")));
		arrowDown.setActionCommand("scrolldown");
		arrowDown.setMaximumSize(new Dimension(Integer.MAX_VALUE, 16));
		arrowDown.setPreferredSize(new Dimension(Integer.MAX_VALUE, 16));
		arrowDown.setEnabled(false);

		buttonAdd = new AddButton();
		buttonAdd.setActionCommand("newframe");
		buttonAdd.setMaximumSize(new Dimension(32, 32));
		buttonAdd.setPreferredSize(new Dimension(32, 32));
		// The add button starts hidden.
		buttonAdd.setVisible(false);

		frameTimeLabel = new JLabel("Default frame time:");
		NumberFormatter nf = new NumberFormatter(NumberFormat.getIntegerInstance());
		// The minimum is 1, matching Editor.setFrameTime, which ignores values below 1.
		nf.setMinimum(new Integer(1));
		frameTimeField = new JFormattedTextField(nf);
		frameTimeField.setHorizontalAlignment(JFormattedTextField.TRAILING);
		frameTimeField.setValue(new Integer(1));
		// The container which will hold all FramePanels
		frameContainer = new JPanel();
		scrollPane = new SAScrollPane(frameContainer);
		// Each scroll step moves 9 pixels.
		scrollPane.getVerticalScrollBar().setUnitIncrement(9);
		scrollPane.setAlignmentX(0.5f);
		JLabel frameLabel = new JLabel("Frame"), timeLabel = new JLabel("Ticks");
		layout = new BoxLayout(frameContainer, BoxLayout.PAGE_AXIS);
		frameContainer.setLayout(layout);
		frameContainer.setOpaque(false);

		mainMenubar = new MainMenuBar();
		this.setJMenuBar(mainMenubar);
		// This must run after frameTimeLabel and frameTimeField are created, since it sets their
		// visibility.
		showAdvancedOptions(false);

		GroupLayout gLayout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(gLayout);
		gLayout.setVerticalGroup(gLayout.createSequentialGroup().addGap(2).addGroup(gLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(frameTimeLabel).addComponent(frameTimeField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(arrowUp).addGroup(gLayout.createParallelGroup().addComponent(frameLabel).addComponent(timeLabel)).addComponent(scrollPane).addComponent(arrowDown));
		gLayout.setHorizontalGroup(gLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(gLayout.createSequentialGroup().addContainerGap().addComponent(frameTimeLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frameTimeField, 40, 40, 40)).addGroup(gLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(arrowUp).addGroup(gLayout.createSequentialGroup().addComponent(frameLabel).addGap(30).addComponent(timeLabel).addGap(4)).addComponent(scrollPane).addComponent(arrowDown)));
	}

	public void showAdvancedOptions(boolean visible) {
		frameTimeLabel.setVisible(visible);
		frameTimeField.setVisible(visible);
	}

	public JPanel getFrameContainer() {
		return frameContainer;
	}

	public AddButton getAddButton() {
		return buttonAdd;
	}

	public JFormattedTextField getFrameTimeBox() {
		return frameTimeField;
	}

	public void loadFile(String path) {
		mediator.loadFile(path);
	}

	@Override
	public void paint(Graphics g) {
		// Get the size of the window
		Dimension d = this.getSize();
		// Get the maximum size of the window
		Dimension m = this.getMaximumSize();
		// Every paint clamps the size back to the maximum. Since the maximum height is
		// Integer.MAX_VALUE, only the width is effectively capped, e.g. 300×500 becomes 210×500.
		boolean resize = d.width > m.width || d.height > m.height;
		// Make sure that both width and height never exceed the maximum size
		d.width = Math.min(m.width, d.width);
		d.height = Math.min(m.height, d.height);
		// If something exceeded the maximum, then set the new size
		if (resize) {
			this.setEnabled(false);
			this.setSize(d);
			this.setEnabled(true);
		}
		super.paint(g);
	}

	public static void main(String[] args) {
		// First set the lookandfeel to Nimbus, if available. Any exception
		// while setting it is ignored.
		try {
			// If Nimbus is not installed, the default look and feel stays.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) {
		}
		// GUI creation
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				McAEWindow m = new McAEWindow();
				m.setVisible(true);
				// A file given as the first argument is loaded after the window is shown, on the
				// event dispatch thread.
				if (args.length > 0) {
					m.loadFile(args[0]);
				}
			}
		});
	}
}
