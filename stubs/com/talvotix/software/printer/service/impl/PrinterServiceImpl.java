/*
 * STAND-IN for the maker's printer library, which no package registry serves; a printer is a
 * device. The print job (title, text, footer) is written to standard output instead of a printer.
 */
package com.talvotix.software.printer.service.impl;

public class PrinterServiceImpl {

	public void print(String text, String title, String footer) {
		System.out.println("=== Print job: " + title + " ===");
		System.out.println(text);
		System.out.println("=== " + footer + " ===");
	}
}
