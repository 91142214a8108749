package com.talvotix.software.common.ui.icons;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Icons are read from /icons/ on the classpath.
 */
public class Icons {

	public static ImageIcon getIcon(String name) {
		return new ImageIcon(Icons.class.getResource("/icons/" + name));
	}

	/**
	 * The application's icon in the sizes a window may pick from.
	 */
	public static List<Image> getAppIcons() {
		List<Image> images = new ArrayList<Image>();
		images.add(getIcon("icon_16.png").getImage());
		images.add(getIcon("icon_32.png").getImage());
		return images;
	}
}
