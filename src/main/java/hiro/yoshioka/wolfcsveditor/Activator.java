package hiro.yoshioka.wolfcsveditor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.FrameworkUtil;

/**
 * The plug-in's activator.
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * Image of a path relative to this plug-in's bundle root, e.g. "icons/action/50_colom.gif";
	 * null when it is not found or when this class is not loaded by a running bundle (a plain SWT
	 * shell).
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		if (FrameworkUtil.getBundle(Activator.class) == null) {
			return null;
		}
		return ResourceLocator.imageDescriptorFromBundle(Activator.class, path)
				.orElse(null);
	}
}
