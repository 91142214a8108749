package com.talvotix.software.common.service.model;

import java.awt.Point;
import java.io.Serializable;

/**
 * A window position as it is kept in the configuration file.
 */
public class ConfigPoint implements Serializable {

	private int x;
	private int y;

	public ConfigPoint(Point point) {
		this.x = point.x;
		this.y = point.y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
