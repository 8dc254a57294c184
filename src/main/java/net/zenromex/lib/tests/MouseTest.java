/*
 * Shows a red 300 by 300 panel inside a green 400 by 400 panel, with a press listener only on the
 * green one, so the console shows which presses reach the outer panel.
 */
package net.zenromex.lib.tests;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MouseTest extends JFrame {
	public MouseTest() {
		super("PanelList test");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(500, 500);

		JComponent outerPanel = new JPanel();
		JComponent innerPanel = new JPanel();
		outerPanel.setPreferredSize(new Dimension(400,400));
		innerPanel.setPreferredSize(new Dimension(300,300));
		outerPanel.setBackground(Color.GREEN);
		innerPanel.setBackground(Color.RED);
		// The inner panel has autoscrolls turned on but no mouse listener of its own.
		innerPanel.setAutoscrolls(true);
		outerPanel.add(innerPanel);
		outerPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				System.out.println("mouse pressed in outer panel");
			}
		});
		add(outerPanel);
		setVisible(true);
	}

	public static void main(String[] args) {
		new MouseTest();
	}
}
