package net.zenromex.lib;

import java.awt.Color;

public class ColorUtil {
	/**
	 * @return the color with each of its red, green and blue components inverted, keeping its alpha
	 */
	public static Color invertTint(Color color) {
		return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha());
	}
}
