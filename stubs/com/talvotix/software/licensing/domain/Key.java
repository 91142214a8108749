/*
 * STAND-IN for the maker's licensing library (decomposed key), which no package registry serves.
 * Only the getters the registration service reads; the stand-in KeyDecomposer never creates one.
 */
package com.talvotix.software.licensing.domain;

import java.util.Date;

public class Key {

	private String product;
	private String edition;
	private Date date;
	private String order;
	private String key;
	private String personalName;
	private String companyName;
	private String email;

	public String getProduct() {
		return product;
	}

	public String getEdition() {
		return edition;
	}

	public Date getDate() {
		return date;
	}

	public String getOrder() {
		return order;
	}

	public String getKey() {
		return key;
	}

	public String getPersonalName() {
		return personalName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getEmail() {
		return email;
	}
}
