package net.zenromex.lib.swing.panellist;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.border.Border;

import net.zenromex.lib.OS;
import net.zenromex.lib.Util;
import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.swing.SwingUtil;

public class Button extends Badge implements MouseListener, KeyListener, FocusListener, Selectable
{
	private List<ActionListener> actionListeners = new CopyOnWriteArrayList<ActionListener>();	
	
	private static final float FOCUS_ALPHA = 1f;
	private static final float NO_FOCUS_ALPHA = .85f;
	private float alpha = NO_FOCUS_ALPHA;
	private boolean mouseDown = false;
	private boolean mouseIn = false;
	private Border focusBorder;

	public Button (ImageSet imageSet, boolean minimal) {
		super(imageSet, minimal);
		setFocusable(Util.CURRENT_OS != OS.MAC);
		addMouseListener(this);
		addKeyListener(this);
		addFocusListener(this);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Composite old = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		super.paintComponent(g2);
		g2.setComposite(old);
	}
	
	public Alignment getAlignment() { return Alignment.RIGHT; }

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!SwingUtil.isParentEnabled(this)) return;
		mouseDown = true;
		alpha = FOCUS_ALPHA;
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!SwingUtil.isParentEnabled(this)) return;
		mouseDown = false;
		if (mouseIn) {
			fireActionPerformed();
		}
		alpha = NO_FOCUS_ALPHA;
		repaint();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!SwingUtil.isParentEnabled(this)) return;
		mouseIn = true;
		if (mouseDown) alpha = FOCUS_ALPHA;
		repaint();
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
		if (!SwingUtil.isParentEnabled(this)) return;
		mouseIn = false;
		if (mouseDown) alpha = NO_FOCUS_ALPHA;
		repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (!SwingUtil.isParentEnabled(this)) return;
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ENTER: fireActionPerformed(); break;
			case KeyEvent.VK_SPACE: fireActionPerformed(); break;
			default: return;
		}
		e.consume();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	@Override
	public void focusGained(FocusEvent e) {
		updateFocusUI();
	}

	@Override
	public void focusLost(FocusEvent e) {
		updateFocusUI();
	}
	
	private void updateFocusUI() {
		if (isFocusOwner()) {
			setBorder(focusBorder);
		} else {
			setBorder(null);
		}
	}
	
	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}
	
	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}
	
	private void fireActionPerformed() {
		for (ActionListener l: actionListeners) l.actionPerformed(new ActionEvent(this, 0, "Clicked"));
	}
}
