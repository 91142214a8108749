/*
 * A serializable bean of user interface state: the main window's position, size and maximized
 * flag, a storage folder path, the last folder used by the add-log dialog, and the folder,
 * location or size kept for the view-log and save-log-as dialogs. LocalConfigurationService saves
 * and returns it as a whole. Every field has a plain getter and setter with no validation, so
 * unset ints read 0 and unset references read null.
 */
package com.talvotix.software.common.service.model;

import java.io.File;
import java.io.Serializable;

public class LocalConfiguration implements Serializable {

	private int locationX;
	private int locationY;
	private int width;
	private int height;
	private boolean maximized;
	/**
	 * Kept as a path string; getStorageFolderFile converts it to a File on each call.
	 */
	private String storageFolder;
	private String fileDialogAddLogLastFolder;
	/**
	 * Dialog location and size stay null until a setter stores one, so readers should treat null
	 * as no saved geometry.
	 */
	private ConfigPoint viewLogDialogLocation;
	private ConfigSize viewLogDialogSize;
	private String fileDialogSaveLogAsFolder;
	private ConfigPoint fileDialogSaveLogAsLocation;
	private ConfigSize fileDialogSaveLogAsSize;

	public String getFileDialogSaveLogAsFolder() {
		return fileDialogSaveLogAsFolder;
	}

	public void setFileDialogSaveLogAsFolder(String fileDialogSaveLogAsFolder) {
		this.fileDialogSaveLogAsFolder = fileDialogSaveLogAsFolder;
	}

	public ConfigPoint getFileDialogSaveLogAsLocation() {
		return fileDialogSaveLogAsLocation;
	}

	public void setFileDialogSaveLogAsLocation(ConfigPoint fileDialogSaveLogAsLocation) {
		this.fileDialogSaveLogAsLocation = fileDialogSaveLogAsLocation;
	}

	public ConfigSize getFileDialogSaveLogAsSize() {
		return fileDialogSaveLogAsSize;
	}

	public void setFileDialogSaveLogAsSize(ConfigSize fileDialogSaveLogAsSize) {
		this.fileDialogSaveLogAsSize = fileDialogSaveLogAsSize;
	}

	public ConfigPoint getViewLogDialogLocation() {
		return viewLogDialogLocation;
	}

	public void setViewLogDialogLocation(ConfigPoint viewLogDialogLocation) {
		this.viewLogDialogLocation = viewLogDialogLocation;
	}

	public ConfigSize getViewLogDialogSize() {
		return viewLogDialogSize;
	}

	public void setViewLogDialogSize(ConfigSize viewLogDialogSize) {
		this.viewLogDialogSize = viewLogDialogSize;
	}

	public String getFileDialogAddLogLastFolder() {
		return fileDialogAddLogLastFolder;
	}

	public void setFileDialogAddLogLastFolder(String fileDialogAddLogLastFolder) {
		this.fileDialogAddLogLastFolder = fileDialogAddLogLastFolder;
	}

	public String getStorageFolder() {
		return storageFolder;
	}

	/**
	 * Returns null when no folder is set rather than a File for some default path, and builds a
	 * new File on every call.
	 */
	public File getStorageFolderFile() {
		if (storageFolder != null) {
			return new File(storageFolder);
		}
		return null;
	}

	public void setStorageFolder(String storageFolder) {
		this.storageFolder = storageFolder;
	}

	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isMaximized() {
		return maximized;
	}

	public void setMaximized(boolean state) {
		this.maximized = state;
	}

	/**
	 * Covers only the main window fields and the storage folder and leaves out the dialog
	 * settings. The label reads MainFrameConfig rather than the class name.
	 */
	public String toString() {
		return new StringBuilder().append("MainFrameConfig [locationX=").append(locationX).append(", locationY=").append(locationY).append(", width=")
				.append(width).append(", height=").append(height).append(", maximized=").append(maximized).append(", storageFolder=")
				.append(storageFolder).append("]").toString();
	}
}
