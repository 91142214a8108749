package com.talvotix.software.common.service.model;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * A window size as it is kept in the configuration file.
 */
public class ConfigSize implements Serializable {

	private int width;
	private int height;

	public ConfigSize(Dimension dimension) {
		this.width = dimension.width;
		this.height = dimension.height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
