/*
 * Renders a focusable text label that behaves like a hyperlink and notifies registered
 * ActionListeners. The constructor installs mouse, focus and key listeners that share the
 * showUnderline flag and the foreground color. Pressing turns the text red, and hovering or focus
 * shows an underline that paintComponent draws. Releasing inside the visible area, or pressing
 * Enter or Space, fires an action. Most input is ignored while SwingUtil.isParentEnabled reports
 * false.
 */
package net.zenromex.lib.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.border.Border;

public class JLinkLabel extends JLabel{
	/**
	 * A copy-on-write list lets a listener add or remove listeners while fireActionPerformed
	 * iterates, without concurrent-modification errors.
	 */
	private Collection<ActionListener> actionListeners = new CopyOnWriteArrayList<ActionListener>();
	private URI uri;
	private static final Color COLOR_NORMAL = Color.BLUE;
	private static final Color COLOR_ACTIVE = Color.RED;
	
	private boolean showUnderline = false;
	private Border focusBorder;
	private Border invisibleBorder;
	
	public JLinkLabel(){
		this(null, null);
	}
	
	public JLinkLabel(String text){
		this(text, null);
	}

	public JLinkLabel(String text, URI url){
		super(text);
		uri = url;
		addListeners();
		
		// Focusable so the key listener can receive Enter and Space.
		setFocusable(true);
		setForeground(COLOR_NORMAL);
	}
	
	public void setUri(URI uri) {
		this.uri = uri;
		setText("" + getText() + "");
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if(showUnderline){
			// The line sits two pixels above the bottom and spans the preferred width; with width
			// 80 and height 20 it runs from (0,18) to (79,18).
			g.drawLine(0, getHeight() - 2, (int) getPreferredSize().getWidth() - 1, getHeight() - 2);
		}
	}


	private void addListeners() {
		MouseAdapter adapter = new MouseAdapter(){
			// Records a press begun on this label so mouseExited can keep the underline during a
			// drag.
			private boolean mouseDown = false;

			@Override
			public void mousePressed(MouseEvent me) {
				if(!SwingUtil.isParentEnabled(JLinkLabel.this))
					return;
				mouseDown = true;
				setForeground(COLOR_ACTIVE);
				repaint();
			}
			
			@Override
			public void mouseReleased(MouseEvent me) {
				mouseDown = false;
				showUnderline = isFocusOwner();
				// The color is restored before the enabled check, so the text never stays red.
				setForeground(COLOR_NORMAL);
				
				if(!SwingUtil.isParentEnabled(JLinkLabel.this))
					return;
				// Only a release still inside the label counts as a click, so dragging off first
				// cancels it.
				if(JLinkLabel.this.getVisibleRect().contains(me.getPoint()))
					fireActionPerformed();
				repaint();
			};

			@Override
			public void mouseEntered(MouseEvent me) {
				if(!SwingUtil.isParentEnabled(JLinkLabel.this))
					return;
				showUnderline = true;
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent me) {
				// The underline stays while the label has focus or while the pressed button is
				// still held.
				showUnderline = isFocusOwner() || (mouseDown && me.getButton() != MouseEvent.NOBUTTON);
				setCursor(Cursor.getDefaultCursor());
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if(!SwingUtil.isParentEnabled(JLinkLabel.this))
					return;
				
				// Really, I shouldn't have to do this.  I should realize that the use is dragging the mouse
				// and call the ordinary mouseEntered() and mouseExited().
				setForeground(getVisibleRect().contains(e.getPoint()) ? COLOR_ACTIVE : COLOR_NORMAL);
			}
		};
		addMouseListener(adapter);
		addMouseMotionListener(adapter);

		addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent e) {
				showUnderline = true;
				repaint();
			}

			@Override
			public void focusLost(FocusEvent e) {
				showUnderline = false;
				repaint();
			}
			
		});
		
		addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(!SwingUtil.isParentEnabled(JLinkLabel.this))
					return;
				
				switch(e.getKeyCode()){
				case KeyEvent.VK_ENTER:
				case KeyEvent.VK_SPACE:
					fireActionPerformed();
				}
			}
		});
	}
	
	public boolean addActionListener(ActionListener actionListener){
		return actionListeners.add(actionListener);
	}

	public boolean removeActionListener(ActionListener o) {
		return actionListeners.remove(o);
	}

	private void fireActionPerformed(){
		for(ActionListener actionListener : actionListeners){
			// Each listener gets a fresh event with id 0 and command "open".
			actionListener.actionPerformed(new ActionEvent(this, 0, "open"));
		}
	}
}
