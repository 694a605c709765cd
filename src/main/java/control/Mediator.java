package control;

import core.Editor;

import gui.FramePanel;
import gui.MainMenuBar;
import gui.McAEWindow;
import gui.NewDialog;
import gui.PreviewDialog;
import gui.images.ImgLoc;
import gui.util.AddButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;

import javax.json.JsonException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

import util.GifSequenceWriter;
import util.Pair;
import util.Timeline;

/**
 * Connects GUI events to the Editor. Every frame change is applied to both the editor's timeline
 * and the frame panels so the two stay in the same order.
 */
public class Mediator{
	
	private static final int DEFAULT_STEP = -1;			// Use the scrollbar's unit increment
	// Gui components
	private McAEWindow main;							// Ref to main window, for easy access
	private MainMenuBar menuBar;						// Ref to the menubar, for easy access
	private JPanel frameContainer;						// Ref to the framecontainer, for easy access
	private AddButton buttonAdd;						// Ref to the add frame button, for easy access
	private JFormattedTextField frameTimeBox;			// Ref to the frametime textbox, for easy access
	private JButton up,down;							// Refs to the buttons of the scrollbar, for easy access
	private JScrollBar scrollVert;						// Ref to the scrollbar, for easy access
	private int step;
	// Listeners
	private DeleteButtonListener deleteButtonListener;	// All of the listeners	
	private MoveButtonListener moveButtonListener;
	private ScrollButtonListener scrollButtonListener;
	private DragListener dragMain;
	private JFileChooser fc,fcConv,fcTile,fcGif;
	
	private boolean color = false;
	
	// Other components
	private PreviewDialog previewDialog;
	private Editor editor;								// All changes to the timeline will be done throught the editor
														// Best to never alter the timeline directly
	private Timer repeatClickUp,repeatClickDown;
	
	
	public Mediator(McAEWindow window){
		main = window;
		// We recieve a window from outside
		dragMain = new DragListener(main);
		main.getContentPane().addMouseMotionListener(dragMain);	// Make it so we can drag the window by any point
		main.getContentPane().addMouseListener(dragMain);
		main.addWindowListener(new RestoreListener());
		main.addComponentListener(new ComboDragListener());
		
		frameContainer = main.getFrameContainer();		// Register the usual suspects
		buttonAdd = main.getAddButton();
		buttonAdd.addActionListener(new AddButtonListener());
		
		frameTimeBox = main.getFrameTimeBox();			// Pay attention to this one
		frameTimeBox.addPropertyChangeListener(new FrametimeListener());
		
		editor = new Editor();
		fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Minecraft mcmeta file (*.mcmeta)", "mcmeta");
		fc.setFileFilter(filter);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setPreferredSize(new Dimension(600, 400));
		
		fcConv = new JFileChooser();
		FileNameExtensionFilter filterConv = new FileNameExtensionFilter("Plain text file (*.txt)", "txt");
		fcConv.setFileFilter(filterConv);
		fcConv.setAcceptAllFileFilterUsed(false);
		fcConv.setApproveButtonText("Convert");
		fcConv.setPreferredSize(new Dimension(600, 400));
		
		fcTile = new JFileChooser();
		FileNameExtensionFilter filterPng = new FileNameExtensionFilter("PNG (*.png)", "png");
		fcTile.setFileFilter(filterPng);
		fcTile.setAcceptAllFileFilterUsed(false);
		fcTile.setPreferredSize(new Dimension(600, 400));
		
		fcGif = new JFileChooser();
		FileNameExtensionFilter filterGif = new FileNameExtensionFilter("GIF (*.gif)", "gif");
		fcGif.setFileFilter(filterGif);
		fcGif.setAcceptAllFileFilterUsed(false);
		fcGif.setPreferredSize(new Dimension(600, 400));
		
		previewDialog = new PreviewDialog(main);
		previewDialog.setLocation(0, 0);
		previewDialog.addSaveGifListener(new SaveGifListener());
		
		deleteButtonListener = new DeleteButtonListener();	// Create listeners
		moveButtonListener = new MoveButtonListener();
		scrollButtonListener = new ScrollButtonListener();
	}
	
	
	/**
	 *------------------------- Register our listener-------------------------------------------
	 */
	/**
	 * Register the main menubar
	 * @param bar
	 */
	public void registerMainMenuBar(MainMenuBar bar){
		menuBar = bar;
		menuBar.addFileListener(new FileMenuListener());
		menuBar.addConvertListener(new ConvertListener());
		menuBar.addAdvancedOptionsListener(new AdvancedOptionsListener());
		menuBar.addAboutListener(new AboutListener());
		menuBar.addPreviewListener(new PreviewListener());
		menuBar.addMouseMotionListener(dragMain);
		menuBar.addMouseListener(dragMain);		
	}
	
	/**
	 * Register the listeners of a new frame (view)
	 * @param fp
	 */
	public void registerNewFrame(FramePanel fp){
		fp.addFramePanelListener(deleteButtonListener);	// Register the listener directly in FramePanel class
		fp.addMoveButtonListener(moveButtonListener);
	}
	public void registerArrowButtons(JButton upButton, JButton downButton, JScrollPane scrollPane){
		up = upButton;
		down = downButton;
		up.addMouseListener(scrollButtonListener);
		down.addMouseListener(scrollButtonListener);
		scrollVert = scrollPane.getVerticalScrollBar();
		scrollVert.addAdjustmentListener(new ScrollBarListener());
		// Kept as the default step for single clicks on the arrow buttons.
		step = scrollVert.getUnitIncrement();

		// Holding a button waits 500 ms, then scrolls 6 units every 40 ms until release.
		repeatClickUp = new Timer(40, new ActionListener(){                // Repeat rate while held
		public void actionPerformed(ActionEvent e) {
		    scrollStepUp(6);
		}});
		repeatClickUp.setInitialDelay(500);                        // Initial delay
		repeatClickDown = new Timer(40, new ActionListener(){                // Repeat rate while held
		public void actionPerformed(ActionEvent e) {
		    scrollStepDown(6);
		}});
		repeatClickDown.setInitialDelay(500);                        // Initial delay
	}
	
	/**
	 * ------------------------------Methods that interact with editor---------------------------------
	 * These methods should always interact with editor
	 */
	/**
	 * Add the specified frame to the view and to the editor
	 * @param pair
	 */
	private void addNewFrame(Pair pair){
		// Update the timeline and adjust according to our needs
		editor.addFrame(pair);
		addFrame(pair);
		
	}
	
	/**
	 * Adds the frame only to the view. Loading uses this because the editor's timeline already
	 * holds the frames, while addNewFrame updates both.
	 */
	private void addFrame(Pair pair){
		// The add frame button is always the last component
		int index = frameContainer.getComponentCount()-1;			// We add the frame in a panel
		FramePanel fp = new FramePanel(pair, index);	// Set up the layout and with the appropiate data
		
		if(color){													// Easy way of having a line separator
			fp.switchColor();										// Changes the colour of pair and impar frames
		}
		// color always tracks the parity of the frame count, so delete and swap have to flip it to
		// keep that true.
		color = !color;												// Next frame will alternate colour
		
		
		registerNewFrame(fp);
		frameContainer.add(fp,index);
		frameContainer.setPreferredSize(null);						// Dont freeze at the original size
		main.revalidate();											// Relayout/Repaint the container
		frameContainer.scrollRectToVisible(buttonAdd.getBounds());
	}
	
	/**
	 * Delete the specified frame from the view and from the editor
	 * @param frame
	 */
	private void deleteFrame(FramePanel frame){
		Component components[] = frameContainer.getComponents();// Let's keep the colours in order
		int index = getComponentIndex(frameContainer, frame);	// Get the index of the frame to remove
		
		if(index<0){											// Couldn't find component
			return;									
		}
		
		// Every frame from the deleted one onward flips colour, so the ones that shift up keep
		// alternating. The loop stops before the last component, the add button, which isn't a
		// FramePanel.
		for(int i = index;i<components.length-1;i++){
			((FramePanel)components[i]).switchColor();			// Switch the colors for this and all the next ones
		}
		
		// Now delete
		editor.deleteFrame(frame.getPair());
		frameContainer.remove(frame);
		
		frameContainer.setPreferredSize(null);					// Frame size doesnt get smaller
		main.revalidate();										// Repaint and revalidate, order is important
		main.repaint();
		// One frame fewer means the next added frame takes the opposite colour.
		color = !color;
	}
	
	
	/**
	 * Move the frame up or down (up= true,down = false), also from view and from editor
	 * @param frame
	 * @param up
	 */
	private void swapFrame(FramePanel frame, boolean up){
		int index = getComponentIndex(frameContainer, frame);		// Get the index of the selected frame
		// The first frame can't move up and the last frame can't move down
		if(index<0||(index==0&&up)||(index==frameContainer.getComponents().length-2 && !up)){
			// The last component is the add frame button, so the last frame is at length-2
			return;
		}
		
		// Removing the frame first shifts the components below it up by one. Moving up, the
		// neighbour stays at index-1. Moving down, the neighbour that was at index+1 is now at
		// index, so it is recoloured before index is incremented. For example, frame 2 moving down
		// recolours the old frame 3 (now at 2) and is reinserted at 3.
		frameContainer.remove(frame);
		
		if(up){
			index--;	// Now get the next one (up or down)
			((FramePanel)frameContainer.getComponent(index)).switchColor();
		}else{
			((FramePanel)frameContainer.getComponent(index)).switchColor();
			index++;
		}
		
		// The editor receives the destination index, which matches the view because the add button
		// is always after every frame.
		editor.swapFrame(frame.getPair(),index);
		frame.switchColor();
		
		frameContainer.add(frame, index);
		main.revalidate();
		System.out.println(frame.toString());
	}
	
	/**
	 * Return the component position
	 * @param container
	 * @param component
	 * @return
	 */
	private int getComponentIndex(Container container,JComponent component){
		Component[] components = container.getComponents();
		for(int i = 0;i<components.length;i++){
			if(components[i]==component){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Shows a JFileChooser dialog for choosing the file to where the current file will be saved
	 * and then save it
	 */
	private void saveAsAction(){
		  // We first get the desired filename
		int returnVal = fc.showSaveDialog(main);
		if(returnVal==JFileChooser.APPROVE_OPTION){
			File file = fc.getSelectedFile();
			String path = file.getPath();
			int overwrite = JOptionPane.YES_OPTION;
			// The name always ends in .png.mcmeta unless the user typed .mcmeta: "walk" and
			// "walk.png" both become "walk.png.mcmeta".
			if(!(path.toLowerCase().endsWith(".mcmeta"))){
				if(!(path.toLowerCase().endsWith(".png"))){
					path+=".png";
				}
				path+=".mcmeta";
			}
			file = new File(path);	// Check the file that will actually be written
			if(file.exists()){ // Warn user that file is gonna be overwritten
				overwrite = JOptionPane.showConfirmDialog(main, "The file '" + file.getName() + "' already exists."+
				"\n¿Do you want to overwrite it?", "Mcmeta Animation Editor",JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			}
			// NO reopens the chooser. Closing the confirm dialog saves nothing.
			switch(overwrite){
			case JOptionPane.YES_OPTION:	// The frameTime will be also saved
				saveFile(path);
				break;
			case JOptionPane.NO_OPTION:		// NO, let's choose again the file
				saveAsAction();
			}
		}
	}
	
	/**
	 * Sets the path for the current file and saves it.
	 * @param path
	 */
	private void saveFile(String path){
		try{
			// commitEdit picks up text typed but not yet committed. The value may be an Integer or
			// a Long, hence the Number cast.
			frameTimeBox.commitEdit();
			int ft = ((Number) frameTimeBox.getValue()).intValue();
			editor.setFrameTime(ft);
		} catch (ParseException e){
			// If frameTime isn't correctly formatted, just leave the old one
		}
		if(!editor.saveFile(path)){
			JOptionPane.showMessageDialog(main, "Error saving the file to '"+path+"'", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void loadAction(){
		if(fc.showOpenDialog(main) == JFileChooser.APPROVE_OPTION){
			// The old content is cleared before loading. If the load fails, the main area stays
			// empty with no add button and save stays disabled.
			clearMain();
			menuBar.enableSave(false);	// Nothing is open until the file loads, as at the start
			loadFile(fc.getSelectedFile().getPath());
		}
	}
	
	/**
	 * Clear the main area and load it with the new file's content
	 */
	public void loadFile(String path){
		try{
			if(!editor.loadFile(path)){
				JOptionPane.showMessageDialog(main, "Animation tag not found in file '"
				+ path+"'",
				"Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (FileNotFoundException e){
			JOptionPane.showMessageDialog(main, "File '"
			+ path+"' not found.",
			"Error", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (JsonException e){	// The file isn't json, e.g. a broken or other file
			JOptionPane.showMessageDialog(main, "File '"
			+ path+"' is not a valid json file.",
			"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// We reach here only if succesfully loaded the file
		Timeline timeline = editor.getTimeline();
		populateFrames(timeline);
		frameTimeBox.setValue(new Integer(editor.getFrameTime()));
		menuBar.enableSave(true);
	}
	
	private void populateFrames(Timeline timeline){
		// clearMain removed everything, including the add button, which addFrame relies on being
		// the last component.
		frameContainer.add(buttonAdd,Component.LEFT_ALIGNMENT);
		buttonAdd.setVisible(true);
		for(int i = 0;i<timeline.size();i++){
			addFrame(timeline.get(i));
		}
	}
	
	/**
	 * Convert a plain text frame list into a .png.mcmeta file
	 * @param path
	 */
	private void convertTxtFile(String path){
		int frame,time;
        Editor edit = new Editor();
        
		try {
			byte[] encoded = Files.readAllBytes(Paths.get(path));
			String content = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(encoded)).toString();
	        // Normalises the list, e.g. "1*2\n 3\n\n4\n" becomes "1*2,3,4". Newlines become
	        // commas, whitespace (including \r) is dropped, repeated commas collapse and a
	        // trailing comma is removed. A leading comma still leaves an empty first chunk, which
	        // fails parsing and is reported as wrong content.
	        content = content.replaceAll("\\n", ",");
	        content = content.replaceAll("\\s+","");
	        content = content.replaceAll(",+", ",");
	        content = content.replaceAll(",$", "");
	        
	        // An empty list still produces a file with no frames.
	        if(!content.isEmpty()){
		        String[] chunk = content.split(",");
		        int index = -1;
		        for(int i = 0;i<chunk.length;i++){
		        	// Each entry is "frame*time", e.g. "5*3" gives Pair(5,3). A bare number gets
		        	// time 1.
		        	index = chunk[i].indexOf("*");
		        	if(index!=-1){
		        		frame = Integer.parseInt(chunk[i].substring(0, index));
		        		time = Integer.parseInt(chunk[i].substring(index+1));
		        	}else{
		        		frame = Integer.parseInt(chunk[i]);
		        		time = 1;
		        	}
		        	edit.addFrame(new Pair(frame,time));
		        }
	        }
	        path = path.replaceAll("(?i)\\.txt$", ".png.mcmeta");	// any case, so the list itself isn't overwritten
	        
	      	if(!edit.saveFile(path)) throw new IOException("Can't write '"+path+"'");	// shown as an access error below
	        JOptionPane.showMessageDialog(main, 
	        		"Converted file saved to '" + path
	        		+"'", "Conversion successful", JOptionPane.INFORMATION_MESSAGE);
		} catch (NumberFormatException e){
			JOptionPane.showMessageDialog(main, "Unable to convert file, wrong content.",
					"Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(main, "Error accesing the file.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Generate a gif with the given path
	 */
	private void saveGif(String fileName){
		BufferedImage source = previewDialog.getSourceImage();
		// Nothing is written until the preview has a source image.
		if(source == null) return;
		if(!fileName.endsWith(".gif")) fileName += ".gif";
		
		Timeline timeline = editor.getTimeline();
		boolean noTime = timeline.isEmpty();		// Will determine if use timings or not
		
		try {
				GifSequenceWriter writer = new GifSequenceWriter(fileName, 
						source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType(), true ,source.getTransparency());	// a custom type (e.g. a 16-bit png) has no specifier, so ARGB
				int w = source.getWidth();
				int frameIndex = 0;
				int delay = editor.getFrameTime();
				int maxFrames = 0;
				
				
				if(noTime){
					int h = source.getHeight();
					// With no timeline, every square in the strip plays in order at the default
					// frame time. A 16×64 image gives 4 frames, and leftover rows beyond a full
					// square are ignored.
					maxFrames = h/w;
				}else{
					maxFrames = timeline.size();
				}
				
				for(int i=0;i<maxFrames;i++){
					if(noTime){
						frameIndex = i;							
					}else{			
						Pair p = timeline.get(i);	
						frameIndex = p.first();
						delay = p.last();
					}
					// Frames are w×w squares stacked down a vertical strip, so frame 3 of a
					// 16-pixel-wide strip starts at y = 48.
					BufferedImage frame = source.getSubimage(0, w*frameIndex, w, w);
					// The timeline stores delays in game ticks, and 1000/20 = 50 ms per tick, so a
					// delay of 2 becomes a 100 ms gif frame.
					writer.addFrame(1000/20*delay,frame);	
				}
				writer.finish();
		} catch (IOException | RasterFormatException e) {	// or a frame index past the strip
			e.printStackTrace();
			JOptionPane.showMessageDialog(main, "Error saving the gif to '"+fileName+"'", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		JOptionPane.showMessageDialog(main, "Gif succesfully saved to '"+fileName+"'", "Gif saved", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * This also removes the add button, so callers that keep editing must add it back.
	 */
	private void clearMain(){
		// Clear the framesontainer
		frameContainer.removeAll();
		main.revalidate();	// Force re-layout
		editor.clear();
		main.repaint();
	}
	
	private void scrollStepUp(int amount){
		// A negative amount (DEFAULT_STEP) means the unit increment captured when the arrow
		// buttons were registered.
		if(amount<0) amount = step;
		int pos = scrollVert.getValue();
		// Near an end, the value set lies outside the range and is left for the scrollbar to bring
		// back within bounds.
		if(pos<amount) pos=0;
		scrollVert.setValue(pos-amount);
	}
	private void scrollStepDown(int amount){
		if(amount<0) amount = step;
		int pos = scrollVert.getValue();
		if(pos>scrollVert.getMaximum()-amount) pos=scrollVert.getMaximum();
		scrollVert.setValue(pos+amount);
	}
	/* --------------------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------------------
	 * List of all the listeners used here
	 */
	private class DeleteButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			deleteFrame((FramePanel)((JButton)e.getSource()).getParent()); // Nice shortcut
		}
	}
	
	private class AddButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e){
			// The new frame's image index is the current frame count, e.g. Pair(3, ft) when three
			// frames exist, and it uses the current default frame time.
			addNewFrame(new Pair(frameContainer.getComponentCount()-1,editor.getFrameTime() ));
		}
	}
	private class MoveButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			// The move buttons sit two containers below the FramePanel, while the delete button is
			// a direct child.
			FramePanel fp = ((FramePanel)((Component)e.getSource()).getParent().getParent());
			if(e.getActionCommand().equals("up")){
				swapFrame(fp, true);
			}else if(e.getActionCommand().equals("down")){
				swapFrame(fp, false);
			}
		}
	}
	
	private class FileMenuListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			JMenuItem source = (JMenuItem)(event.getSource());
			
			switch(source.getActionCommand()){
			case "new":
				NewDialog dialog = new NewDialog(main);
				dialog.setVisible(true);
				if(dialog.getValue().equals(JOptionPane.OK_OPTION)){
					int opts[] = dialog.getOptions();
					clearMain();		// Clear the main part
					
					frameContainer.add(buttonAdd,Component.LEFT_ALIGNMENT);
					buttonAdd.setVisible(true);
					
					int tempFT = opts[2];
					// When opts[0] is 1, no frames are created and the frame time is forced to 1.
					// Otherwise opts[1] frames are created with frame time opts[2].
					if(opts[0]!=1){
						for(int i = 0;i<opts[1];i++){
						addNewFrame(new Pair(i, tempFT));	// Add n amount of frames
						}
					}else tempFT = 1;			// Setting it to 1 on empty, looks better
					
					editor.setFrameTime(tempFT);
					// A Long is accepted because the listener reads the value only as a Number.
					frameTimeBox.setValue(new Long(tempFT));		// Because of the property changelistener
					
					menuBar.enableSave(true);					
					main.revalidate();
				}
				break;
			case "open":
				loadAction();
				break;
			case "save":
				String path = editor.getPath();
				// An empty path means the current animation has never been saved or loaded from a
				// file.
				if("".equals(path)){		// If path is empty (doesnt exists), save as...
					saveAsAction();
				}else{
					saveFile(path);
				}
				break;
			case "saveas":
				saveAsAction();				
				break;
			}
			
		}
	}
	
	private class ConvertListener implements ActionListener{
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if(fcConv.showOpenDialog(main) == JFileChooser.APPROVE_OPTION){
				String path = fcConv.getSelectedFile().getPath();
				convertTxtFile(path);
			}
		}
	}
	
	private class AdvancedOptionsListener implements ActionListener{
		
		private boolean visible = false;
		

		public void actionPerformed(ActionEvent event){
			if(event.getActionCommand().equals("advanced")){
				visible = !visible;
				main.showAdvancedOptions(visible);
				if(visible){
					((JToggleButton)(event.getSource())).setIcon(new ImageIcon(ImgLoc.class.getResource("upadv.png")));
				}else{
					((JToggleButton)(event.getSource())).setIcon(new ImageIcon(ImgLoc.class.getResource("downadv.png")));
				}
			}
		}
	}
	
	private class FrametimeListener implements PropertyChangeListener{

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only "value" changes matter. Setting the value programmatically also lands here and
			// updates both the editor and the preview delay.
			if(evt.getPropertyName().equals("value")){
				int value = ((Number) frameTimeBox.getValue()).intValue();
				editor.setFrameTime(value);
				previewDialog.setDefaultDelay(value);
			}
		}	
	}
	
	private class ScrollButtonListener extends MouseAdapter{
		@Override
		public void mousePressed(MouseEvent event){
			if(((JButton)event.getSource()).getActionCommand().equals("scrollup")){
				repeatClickUp.start();
			}else if(((JButton)event.getSource()).getActionCommand().equals("scrolldown")){
				repeatClickDown.start();
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent event){
			if(((JButton)event.getSource()).getActionCommand().equals("scrollup")){
				// Release also scrolls one unit increment, so a quick click still moves. The timer
				// is stopped after that.
				scrollStepUp(DEFAULT_STEP);
				repeatClickUp.stop();
				}
			else if(((JButton)event.getSource()).getActionCommand().equals("scrolldown")){
				scrollStepDown(DEFAULT_STEP);
				repeatClickDown.stop();
			}
		}
	}
	
	private class ScrollBarListener implements AdjustmentListener{

		@Override
		public void adjustmentValueChanged(AdjustmentEvent event) {
			up.setEnabled(true);
			down.setEnabled(true);
			int pos = scrollVert.getValue();
			// The bottom is reached when value plus visible extent equals the maximum, and the top
			// when the value equals the minimum. Each disables its arrow.
			if(pos+scrollVert.getModel().getExtent()==scrollVert.getMaximum()){
				down.setEnabled(false);
			}
			if(pos==scrollVert.getMinimum()){
				up.setEnabled(false);
			}
			main.repaint();
		}
	}
	
	private class AboutListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent event) {
			JOptionPane.showMessageDialog(main, "<html>Mcmeta Animation Editor (v0.9)<br>" +
							"Made by Quillmark<br><br>" +
							"Developed with Eclipse Juno<br>" +
							"Exe made with Launch4j<br>" +
							"Gif encoder base on the work by Tobin Varga", "About Mc.A.E.",
							JOptionPane.INFORMATION_MESSAGE, new ImageIcon(ImgLoc.class.getResource("icon32.png")));
		}
	}
	
	private class PreviewListener implements ActionListener{
		/**
		 * The dialog is placed next to the main window only the first time. After that it keeps
		 * its place and follows the window through ComboDragListener.
		 */
		boolean first = true;	// If it's first time we set the JDialog to appear next to the frame

		@Override
		public void actionPerformed(ActionEvent event) {
			if(fcTile.showOpenDialog(main) == JFileChooser.APPROVE_OPTION){
				if(previewDialog.setSourceImage(fcTile.getSelectedFile().getPath())){
					previewDialog.setFrames(editor.getTimeline());
					previewDialog.setDefaultDelay(editor.getFrameTime());
					Point loc = main.getLocationOnScreen();
					previewDialog.setVisible(true);
					if(first){
						previewDialog.setLocation(loc.x+230, loc.y+30);
						first = false;
					}
				}else{
					JOptionPane.showMessageDialog(main, "Couldn't load the image,the dimensions do not match.\n",
					"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	private class RestoreListener extends WindowAdapter{
		private boolean wasVisible = false;
		
		@Override
        public void windowDeiconified(WindowEvent event){
                previewDialog.setVisible(wasVisible);                
        }
		
        @Override
        public void windowIconified(WindowEvent event){
                // Remembers whether the preview was showing when the window was minimised, so
                // restoring brings it back only if it was.
                wasVisible = (previewDialog.isVisible());
                previewDialog.setVisible(false);
            
        }
	}
	private class ComboDragListener extends ComponentAdapter{
		int x,y;
		@Override
		public void componentMoved(ComponentEvent event){
			int mainX = main.getLocation().x;
			int mainY = main.getLocation().y;
			// Shifts the preview by the same amount the main window moved since the last event.
			int dx = previewDialog.getLocation().x+(mainX-x);
			int dy = previewDialog.getLocation().y+(mainY-y);
			previewDialog.setLocation(dx,dy);
			x=mainX;
			y=mainY;
		}
	}
	private class DragListener extends MouseAdapter{
		  int x, y;
		  Window dest;
		  public DragListener(Window dest){ // The window moved by the drag
		    this.dest = dest;
		  }

		  public void mouseDragged(MouseEvent e){
		    int mouseX = e.getXOnScreen();
		    int mouseY = e.getYOnScreen();
		    Point source = dest.getLocation();   //  Retrieve the location
		    int dx = (int) source.getX() + (mouseX - x);     //  Calculate the new location
		    int dy = (int) source.getY() + (mouseY - y);
		    dest.setLocation(dx, dy);  //  Adjust the location
		    x = mouseX;                           //  Preserve the new mouse position
		    y = mouseY;
		  }

		  /**
		   * Records where the drag began, so each mouseDragged moves the window by the distance
		   * since the previous event.
		   */
		  public void mousePressed(MouseEvent e){
		    x = e.getXOnScreen();                         //  Set the starting mouse position
		    y = e.getYOnScreen();
		  }
	}
	
	private class SaveGifListener implements ActionListener{
		public void actionPerformed(ActionEvent ae) {
			if(fcGif.showSaveDialog(main)==JFileChooser.APPROVE_OPTION){
				String path = fcGif.getSelectedFile().getPath();
				saveGif(path);
			}
		}
	}
}
