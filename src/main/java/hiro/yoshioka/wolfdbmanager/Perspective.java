package hiro.yoshioka.wolfdbmanager;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The editor area with the Outline view on its right. Other views join through
 * perspectiveExtensions in plugin.xml.
 */
public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.addView(IPageLayout.ID_OUTLINE, IPageLayout.RIGHT, 0.75f,
				layout.getEditorArea());
	}
}
