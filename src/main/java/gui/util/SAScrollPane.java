/*
 * Wraps a component in a vertically scrolling pane whose real scroll bar takes no width and paints
 * its own small thumb over the right edge instead. Each scroll adjustment makes the thumb fully
 * opaque, moves it to match the scroll value and restarts a timer. After a pause, the timer fades
 * the thumb out in steps, repainting only the thumb's rectangle. The listener, the timer and paint
 * share the thumb, alpha and visible fields.
 */
package gui.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * Scroll pane with a hidden scroll bar that shows a small fading thumb while scrolling.
 */
public class SAScrollPane extends JScrollPane {

	private static final long serialVersionUID = -2504284943639869590L;
	private final Color thumbHighlightColor       = new Color(0x959b9e);
	private final Color thumbLightShadowColor     = new Color(0xf7f8fa);
	private final Color thumbDarkShadowColor      = new Color(0xa4b9cc);

	private Thumb thumb = new Thumb();
	private Timer fadeOut;
	/**
	 * Opacity used when painting the thumb; it is kept within 0 to 1 because AlphaComposite
	 * rejects values outside that range.
	 */
	private float alpha = 1.0f;
	/**
	 * Set by the scroll listener; paint skips the thumb while this is false.
	 */
	private boolean visible = false;
	
	public SAScrollPane(Component c) {
		super(c, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		// A zero preferred size leaves the always-shown vertical bar with no width, while its
		// model still drives the adjustment listener.
		getVerticalScrollBar().setPreferredSize(new Dimension(0,0));
		getVerticalScrollBar().addAdjustmentListener(new ScrollListener());
		
		fadeOut = new Timer(70, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each tick takes a tenth off, so a full fade from 1.0 takes about ten 70 ms ticks
				// after the initial delay.
				alpha -= 0.1; 
				if (alpha <= 0) {
					alpha = 0f;
					fadeOut.stop();
				}
				fadeThumb();
			}
		});
		
		// The thumb stays fully visible for 800 ms after the last scroll before the fading starts;
		// restart in the listener resets this pause.
		fadeOut.setInitialDelay(800);
	}
	
	private void moveThumb(int x, int y) {
		int X_OLD = thumb.getX();
		int Y_OLD = thumb.getY();
		
		int W = thumb.getWidth();
		int H = thumb.getHeight();
		// Repainting the old rectangle before moving erases the previous thumb; the second repaint
		// draws it in its new place.
		repaint(X_OLD, Y_OLD, W, H);
		
		thumb.setX(x);
		thumb.setY(y);
		repaint(x, y, W, H);
	}
	
	/**
	 * Repaints only the thumb area, so a changed alpha is drawn without repainting the whole pane.
	 */
	private void fadeThumb() {
		int X = thumb.getX();
		int Y = thumb.getY();
		
		int W = thumb.getWidth();
		int H = thumb.getHeight();
		repaint(X, Y, W, H);
	}
	
	@Override
	public void paint(Graphics g) {
		// The thumb is painted after the children, so it sits on top of the viewport content.
		super.paint(g);
		if (visible)
			thumb.paintThumb(g);
	}
	
	private class ScrollListener implements AdjustmentListener {
		@Override
		public void adjustmentValueChanged(AdjustmentEvent e) {
			JScrollBar src = (JScrollBar) e.getSource();
			BoundedRangeModel sb = src.getModel();
			
			// Hidden when the extent equals the model maximum; the early return then leaves the
			// thumb where it was.
			visible = (sb.getExtent() == sb.getMaximum()) ? false : true;
			
			if (!visible)
				return;
			
			// Any scroll brings the thumb back to full opacity and restarts the fade delay.
			alpha = 1.0f;
			fadeOut.restart();
			
			// Map the scroll value onto the space between the top and bottom insets
			int thumbOffset = getInsets().top;
			int thumbMax = getSize().height - getInsets().top - getInsets().bottom - thumb.getHeight();
			// Example: value 50, maximum 200 and extent 100 in a pane 121 high with no insets give
			// thumbMax 100 and thumbPos 50*100/100 = 50. The 0.01 floor keeps the divisor above
			// zero.
			int thumbPos = (int) ((sb.getValue() * thumbMax) / Math.max(0.01, sb.getMaximum() - sb.getExtent()));
			// Places the thumb against the right inner edge.
			int x = getSize().width - thumb.getWidth() - getInsets().right;
			
			moveThumb(x, thumbPos + thumbOffset);
		}
	}
	
	private class Thumb {
		private int x;
		private int y;
		private int w = 4;
		private int h = 21;
		
		public void paintThumb(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			// Drawing is relative to the thumb's origin; the closing translate restores the origin
			// for later painting.
			g2.translate(x, y);
			g2.setColor(thumbHighlightColor);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			g2.drawRect(0, 0, w-1, h-1);
			
			GradientPaint gradientColour = new GradientPaint(0,1, thumbLightShadowColor, 0, h-1, thumbDarkShadowColor);
			g2.setPaint(gradientColour);
			g2.fillRect(1, 1, w-1, h-2);
			g2.translate(-x, -y);
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return w;
		}

		public int getHeight() {
			return h;
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}
		
	}
}
