/*
 * Reads the numbered connection entries of connections.properties into ConnectionProperties
 * objects, in index order. When the file does not exist, load first writes a default entry for an
 * HSQLDB file database under the same folder. It then reads the file back like any existing one,
 * so the default goes through the same parsing.
 */
package hiro.yoshioka.sql.params;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;

/**
 * The connections of connections.properties in the workspace folder:
 * connection.N.display / driver / url / user / password, N from 0.
 */
public class ConnectionSettingBean {
	public static final String FILE_NAME = "connections.properties";
	private List<ConnectionProperties> fList = new ArrayList<ConnectionProperties>();

	/** Folder of the settings: the workspace folder. */
	public static File getFolder() {
		// The workspace location from the Eclipse platform, taken as a local file path.
		return new File(Platform.getInstanceLocation().getURL().getFile());
	}

	/**
	 * Reads folder/connections.properties; a missing file is first written with one HSQLDB file
	 * database inside the folder.
	 */
	public static ConnectionSettingBean load(File folder) throws IOException {
		File file = new File(folder, FILE_NAME);
		Properties prop = new Properties();
		if (!file.exists()) {
			File db = new File(new File(folder, "wolfdb"), "wolfdb");
			prop.setProperty("connection.0.display", "HSQLDB (workspace)");
			prop.setProperty("connection.0.driver", "org.hsqldb.jdbcDriver");
			prop.setProperty("connection.0.url", "jdbc:hsqldb:file:" + db.getAbsolutePath() + ";hsqldb.write_delay=false");
			prop.setProperty("connection.0.user", "SA");
			prop.setProperty("connection.0.password", "");
			// The folder may not exist yet in a fresh workspace.
			folder.mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				prop.store(out, "connection.N.display / driver / url / user / password");
			} finally {
				out.close();
			}
		}
		InputStream in = new FileInputStream(file);
		try {
			// Drops the defaults just written, so only what the file holds is used.
			prop.clear();
			prop.load(in);
		} finally {
			in.close();
		}
		ConnectionSettingBean bean = new ConnectionSettingBean();
		// Indexes are read from 0 up to the first one without a url, so with entries 0, 1 and 3
		// only 0 and 1 are loaded.
		for (int i = 0; prop.getProperty("connection." + i + ".url") != null; i++) {
			String key = "connection." + i + ".";
			// A missing display name falls back to the url.
			bean.fList.add(new ConnectionProperties(prop.getProperty(key + "display", prop.getProperty(key + "url")),
					prop.getProperty(key + "driver"), prop.getProperty(key + "url"),
					new Authenticate(prop.getProperty(key + "user"), prop.getProperty(key + "password"))));
		}
		return bean;
	}

	public ConnectionProperties[] getConnectionProperties() {
		return fList.toArray(new ConnectionProperties[fList.size()]);
	}

	public ConnectionProperties getConnectionPropertiesByDisplay(String disp) {
		for (ConnectionProperties p : fList) {
			// When names repeat, the first entry with that display name wins.
			if (p.getDisplayString().equals(disp)) {
				return p;
			}
		}
		return null;
	}
}
