package hiro.yoshioka.eclipse.core;

import java.io.File;

import org.eclipse.core.resources.IFile;

/**
 * Eclipse resource helpers.
 */
public class CoreUtil {

	private CoreUtil() {
	}

	/**
	 * The file of the local file system that holds the workspace file.
	 */
	public static File cnvFile(IFile file) {
		return file.getLocation().toFile();
	}
}
