/*
 * Holds one connection's display name, driver class, URL and login, and lazily creates one DBRoot
 * for it.
 */
package hiro.yoshioka.sql.params;

import hiro.yoshioka.sql.resource.DBRoot;

/**
 * One connection definition of connections.properties.
 */
public class ConnectionProperties {
	/**
	 * No equals or hashCode is defined, so maps keyed by these objects match by instance.
	 */
	private String fDisplay;
	private String fDriverName;
	private String fURL;
	private Authenticate fAuthenticate;
	private DBRoot fDBRoot;

	public ConnectionProperties(String display, String driverName, String url, Authenticate authenticate) {
		fDisplay = display;
		fDriverName = driverName;
		fURL = url;
		fAuthenticate = authenticate;
	}

	public String getDisplayString() {
		return fDisplay;
	}

	public String getDriverName() {
		return fDriverName;
	}

	public String getURL() {
		return fURL;
	}

	public Authenticate getAuthenticate() {
		return fAuthenticate;
	}

	/**
	 * Synchronized so that concurrent first calls still share one DBRoot.
	 */
	public synchronized DBRoot getDBRootResource() {
		if (fDBRoot == null) {
			fDBRoot = new DBRoot(this);
		}
		return fDBRoot;
	}

	@Override
	public String toString() {
		return fDisplay;
	}
}
