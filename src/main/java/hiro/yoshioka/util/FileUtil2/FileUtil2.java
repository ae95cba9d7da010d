/*
 * Lists every .txt and .log file under a fixed directory tree with an Ant FileSet and prints each
 * path. Files whose names start with "dummy" are left out.
 */
package hiro.yoshioka.util.FileUtil2;

import java.io.File;
import java.util.Iterator;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.PatternSet;
import org.apache.tools.ant.types.resources.FileResource;

public class FileUtil2 {
	public static void main(String[] args) {
		printTextAndLogFiles();
	}
	public static void printTextAndLogFiles() {
		FileSet fset = new FileSet();
		// A FileSet needs a Project before it can scan, so a fresh one is attached here.
		fset.setProject(new Project());
		fset.setDir(new File("C:/eclipse_vs_new/eclipse/wk"));

		PatternSet.NameEntry include1 = fset.createInclude();
		include1.setName("**/*.txt");
		PatternSet.NameEntry include2 = fset.createInclude();
		include2.setName("**/*.log");
		PatternSet.NameEntry exclude = fset.createExclude();
		exclude.setName("**/dummy*");
	
		Iterator<FileResource> i = fset.iterator();
		while( i.hasNext() ){
			FileResource fr = i.next();
			File f = fr.getFile();
			System.out.println(f);
		}	
	}
}
