/*
 * Records a product activation in the ACTIVATION table and reports whether one exists. register
 * decomposes a key string, checks the resulting key hash against the lines of a bundled keys.txt
 * resource, and inserts a row only on a match. getRegistration reads the first row and caches it
 * in a field so later calls skip the database. setDbDataSource must be called before init, which
 * creates the table, and before any query.
 */
package com.talvotix.software.common.registration.service;

import com.talvotix.software.common.db.DBDataSource;
import com.talvotix.software.common.registration.domain.Registration;
import com.talvotix.software.common.service.ProgramRegistrationService;
import com.talvotix.software.licensing.decomposer.KeyDecomposer;
import com.talvotix.software.licensing.domain.Key;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProgramRegistrationServiceImpl implements ProgramRegistrationService {

	final static Log log = LogFactory.getLog(ProgramRegistrationServiceImpl.class);

	private DBDataSource dbDataSource;

	public void setDbDataSource(DBDataSource dbDataSource) {
		this.dbDataSource = dbDataSource;
	}

	public void init() {
		try {
			dbDataSource.createTable("/com/talvotix/software/common/registration/sql/ACTIVATION_create_table.sql", "ACTIVATION");
		} catch (Exception e) {
			log.error("Error: ", e);
		}
	}

	/**
	 * Maps only the first row of the result to a Registration and ignores any further rows; an
	 * empty table yields null.
	 */
	private ResultSetHandler resultSetHandler = new ResultSetHandler() {

		@Override
		public Registration handle(ResultSet rs) throws SQLException {
			Registration o = null;
			if (rs.next()) {
				o = new Registration();
				o.setProduct(rs.getString("PRODUCT"));
				o.setEdition(rs.getString("EDITION"));
				o.setDate(rs.getTimestamp("DATE_ADDED"));
				o.setOrder(rs.getString("ORDER_ID"));
				o.setKey(rs.getString("KEY_HASH"));
				o.setPersonalName(rs.getString("PERSONAL_NAME"));
				o.setCompanyName(rs.getString("COMPANY_NAME"));
				o.setEmail(rs.getString("EMAIL"));
				log.debug("Loaded: " + o);
			}
			return o;
		}
	};

	@Override
	public boolean isProgramRegistered() {
		if (getRegistration() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set only by getRegistration after a successful read. register does not update it, so a value
	 * cached earlier stays unchanged for the life of this object.
	 */
	private Registration registration;

	@Override
	public Registration getRegistration() {
		if (registration != null) {
			return registration;
		}

		Registration o = null;

		String sql = "SELECT * FROM ACTIVATION";
		QueryRunner run = new QueryRunner(dbDataSource.getDataSource());
		try {
			o = (Registration) run.query(sql, resultSetHandler);
			if (o != null) {
				registration = o;
			}
		} catch (SQLException e) {
			log.error("Error: ", e);
		}

		return o;
	}

	/**
	 * Compares the hash with each trimmed line of the classpath resource using an exact,
	 * case-sensitive match. Any exception while reading, such as a missing resource, is swallowed
	 * and leaves the result false.
	 */
	public boolean isKeyHashValid(String hash) {
		log.debug("Check if hash is valid: " + hash);
		boolean valid = false;
		InputStream is = this.getClass().getResourceAsStream("/registration/keys.txt");
		try {
			List<String> lines = IOUtils.readLines(is, "UTF-8");
			for (String line : lines) {
				if (line.trim().equals(hash)) {
					valid = true;
					log.debug("Hash is valid!");
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(is);
		}

		if (!valid) {
			log.debug("Hash is not valid");
		}

		return valid;
	}

	@Override
	public Registration register(String key) {

		KeyDecomposer d = new KeyDecomposer();
		try {
			Key k = d.decompose(key);

			// A null result from the decomposer ends registration with null before any database
			// work.
			if (k == null) {
				return null;
			}

			Registration r = new Registration();
			r.setCompanyName(k.getCompanyName());
			r.setDate(k.getDate());
			r.setEdition(k.getEdition());
			r.setEmail(k.getEmail());
			r.setKey(k.getKey());
			r.setOrder(k.getOrder());
			r.setPersonalName(k.getPersonalName());
			r.setProduct(k.getProduct());

			boolean isKeyValid = isKeyHashValid(r.getKey());
			log.debug("isKeyValid: " + isKeyValid);
			// The record is saved only when its hash appears in the resource. save logs insert
			// failures instead of throwing, so r is returned even if no row was written.
			if (isKeyValid) {
				save(r);
				return r;
			} else {
				return null;
			}

		} catch (Exception e) {
			// Any exception from decomposing the key or copying its fields is reduced to a logged
			// message and a null result.
			log.error("Error: " + e.getMessage());
			return null;
		}
	}

	private void save(Registration r) {
		log.debug("Saving: " + r);
		try {
			QueryRunner run = new QueryRunner(dbDataSource.getDataSource());
			String sql = "INSERT INTO ACTIVATION (PRODUCT,EDITION,DATE_ADDED,ORDER_ID,KEY_HASH,PERSONAL_NAME,COMPANY_NAME,EMAIL) "
					+ " VALUES (?,?,?,?,?,?,?,?);";

			run.update(sql, r.getProduct(), r.getEdition(), r.getDate(), r.getOrder(), r.getKey(), r.getPersonalName(), r.getCompanyName(),
					r.getEmail());
		} catch (Exception e) {
			log.error("Error: ", e);
		}
		log.debug("Saved: " + r);
	}
}
