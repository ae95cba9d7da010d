package hiro.yoshioka.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds the files below a directory whose path ('/' separated) matches a regular expression,
 * case-insensitively.
 */
public class FileList {

	Pattern fPattern;

	public FileList(String regex) {
		this.fPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	}

	/**
	 * @param depth
	 *            1 looks at the files directly in dir, 2 one level deeper, and so on; a negative
	 *            depth has no limit
	 */
	public File[] getMatches(File dir, int depth) {
		List<File> ret = new ArrayList<File>();
		collect(dir, depth, ret);
		return ret.toArray(new File[ret.size()]);
	}

	private void collect(File dir, int depth, List<File> ret) {
		File[] files = dir.listFiles();
		if (files == null || depth == 0) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				collect(f, depth - 1, ret);
			} else if (fPattern.matcher(f.getPath().replace('\\', '/'))
					.matches()) {
				ret.add(f);
			}
		}
	}
}
