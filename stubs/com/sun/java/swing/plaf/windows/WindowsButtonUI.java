/*
 * Stand-in for the Windows look and feel's button UI, absent from this JDK: a basic button UI
 * that gives the look and feel's focus color.
 */
package com.sun.java.swing.plaf.windows;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

public class WindowsButtonUI extends BasicButtonUI {
	protected Color getFocusColor() {
		return UIManager.getColor("Button.focus");
	}
}
