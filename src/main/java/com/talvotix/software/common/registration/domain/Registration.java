/*
 * Holds one stored registration: the product and edition, when it was made, the order, the key,
 * and who it is registered to. Beyond the accessors, getRegisteredString builds the text shown
 * after the application's name, and toString gives a one-line summary for logging.
 */
package com.talvotix.software.common.registration.domain;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * A stored registration of the program, as kept in the ACTIVATION table.
 */
public class Registration {

	private String product;
	private String edition;
	private Date date;
	private String order;
	/**
	 * The registration key text.
	 */
	private String key;
	/**
	 * The name that getRegisteredString always puts in its text.
	 */
	private String personalName;
	private String companyName;
	private String email;

	/**
	 * The text that follows the application name, e.g. " - registered to John Smith (ACME)".
	 */
	public String getRegisteredString() {
		// The personal name is put in just as stored, with no check.
		String s = " - registered to " + personalName;
		// The company is added only when it has at least one non-whitespace character, so an empty
		// or all-space company gives just the prefix and the name.
		if (StringUtils.isNotBlank(companyName)) {
			s += " (" + companyName + ")";
		}
		return s;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPersonalName() {
		return personalName;
	}

	public void setPersonalName(String personalName) {
		this.personalName = personalName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString() {
		// The key field is not part of this text.
		return "Registration [product=" + product + ", edition=" + edition + ", date=" + date + ", order=" + order
				+ ", personalName=" + personalName + ", companyName=" + companyName + ", email=" + email + "]";
	}
}
