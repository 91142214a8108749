package com.talvotix.software.common.ui.icons;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Images are read from /images/ on the classpath.
 */
public class Images {

	/**
	 * The image is loaded completely before it is returned.
	 */
	public static Image load(String name) {
		return new ImageIcon(Images.class.getResource("/images/" + name)).getImage();
	}
}
