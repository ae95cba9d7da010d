/*
 * Searches every file in the Eclipse workspace and returns those whose absolute file-system path
 * matches a regular expression. A resource visitor descends from the workspace root through
 * projects and folders, and each file's raw location is tested and collected in visit order.
 */
package hiro.yoshioka.util.FileUtil2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class EclipseProjectFileUtil {

	public static List<IFile> find(String pathPattern) throws CoreException {
		final List<IFile> retList = new ArrayList<IFile>();
		IWorkspaceRoot wsroot = ResourcesPlugin.getWorkspace().getRoot();
		// walk the whole workspace starting at the root
		wsroot.accept(new IResourceVisitor() {
			// Returning true makes the workspace walk enter this resource's children, so root,
			// projects and folders are all descended.
			public boolean visit(IResource resource) throws CoreException {
				switch (resource.getType()) {
				case IResource.FILE:
					IPath path = resource.getRawLocation();
					System.out.println("path=" + path);
					// String.matches needs the whole path to match, so a pattern like ".*\.txt"
					// works but a bare "\.txt" matches nothing.
					if (path.toFile().getAbsolutePath().matches(pathPattern)) {
						retList.add((IFile) resource);
					}
					return true;
				case IResource.FOLDER:
					return true;
				case IResource.PROJECT:
					return true;
				case IResource.ROOT:
					return true;
				default:
					// Any other resource type is skipped together with its children.
					return false;
				}
			}
		});
		return retList;
	}
}
