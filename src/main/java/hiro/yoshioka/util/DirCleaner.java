package hiro.yoshioka.util;

import java.io.File;

/**
 * Deletes a directory with everything below it.
 */
public class DirCleaner {

	File fDir;

	public DirCleaner(String path) {
		this.fDir = new File(path);
	}

	/**
	 * @return true when the directory and all its contents are gone
	 */
	public boolean deleteAllDir() {
		return delete(fDir);
	}

	private boolean delete(File f) {
		boolean ret = true;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				ret &= delete(c);
			}
		}
		return f.delete() && ret;
	}
}
