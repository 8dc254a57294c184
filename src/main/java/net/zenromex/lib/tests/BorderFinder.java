/*
 * Opens a window showing a sample of each border registered in the current look and feel's UI
 * defaults, each drawn on a 60 by 60 box labelled with its key. Border entries are also printed as
 * key=value on standard output, while the keys of all other values go to standard error, so the
 * console lists the whole table.
 */
package net.zenromex.lib.tests;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.zenromex.lib.swing.SwingUtil;

public class BorderFinder extends JFrame {
	public BorderFinder() {
		setLayout(new FlowLayout());

		UIDefaults defaults = UIManager.getDefaults();
		Enumeration<Object> objectEnumeration = defaults.keys();

		while (objectEnumeration.hasMoreElements()) {
			Object o = objectEnumeration.nextElement();
			Object d = defaults.get(o);
			String s = o.toString();
			if (d instanceof Border) {
				// These five border keys are still printed but get no sample box.
				if (!s.equals("ToolBar.border") &&
						!s.equals("ToggleButton.border") &&
						!s.equals("MenuItem.border") &&
						!s.equals("SplitPane.border") &&
						!s.equals("SplitPaneDivider.border")) {
					add(getBorderBox(s, (Border) d));
				}
				System.out.println(s + "=" + defaults.get(o).toString());
			} else {
				System.err.println(s);
			}
		}

		setSize(new Dimension(800, 800));
	}

	private Component getBorderBox(String s, Border border) {
		// Panel exists because JComponent is abstract and cannot be created directly; the outer
		// panel stacks the bordered sample above its label.
		JComponent panel = new Panel(new BorderLayout());
		JComponent b = new Panel();
		b.setBorder(border);
		b.setPreferredSize(new Dimension(60, 60));
		panel.add(b, BorderLayout.CENTER);
		panel.add(new JLabel(s), BorderLayout.SOUTH);
		return panel;
	}

	public static void main(String[] args) {
		SwingUtil.configureSwing();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new BorderFinder().setVisible(true);
			}
		});
	}

	private class Panel extends JComponent {
		private Panel(LayoutManager layout) {
			setLayout(layout);
		}

		private Panel() {

		}
	}


}
