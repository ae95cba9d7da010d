/*
 * Runs inside the workbench, on the runner's thread, against YAML files that were given at start
 * and are found by file name among the open editors. One file must show its top-level keys, with
 * their value types, in the Outline view. The other must carry one problem marker at its broken
 * line, and a copy of it must lose that marker once it is fixed and saved.
 */
package hiro.yoshioka.yaml.editors.text;

import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.editor;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.open;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.page;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.ui;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.Test;

public class YamlTextEditorInWorkbench {

	@Test
	public void yamlFileGivenAtStartShowsItsTreeInTheOutline() throws Exception {
		// editor() only finds files that are already open, so this relies on outline.yml being
		// among the files opened at start.
		YamlTextEditor yaml = (YamlTextEditor) editor("outline.yml");
		String[] labels = ui(() -> {
			// The editor is activated first so the Outline shows this editor's page; all widget
			// access stays inside this one display-thread block.
			page().activate(yaml);
			ContentOutline outline = (ContentOutline) page().showView(IPageLayout.ID_OUTLINE);
			Tree tree = (Tree) ((YamlOutlinePage) outline.getCurrentPage()).getControl();
			TreeItem[] items = tree.getItems();
			return new String[] { items[0].getText(), items[1].getText() };
		});
		// Each label is a key followed by the class of its value in brackets; for example, db
		// holds a HashMap.
		assertArrayEquals(new String[] { "db [HashMap]", "users [ArrayList]" }, labels);
	}

	@Test
	public void brokenYamlFileGetsAProblemMarkerAtItsLine() throws Exception {
		IFile file = editor("broken.yaml").getEditorInput().getAdapter(IFile.class);
		IMarker[] markers = file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		// LINE_NUMBER counts from 1, so 2 is the second line; the default of -1 would show up if
		// the attribute were missing.
		assertEquals(2, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));

		// a copy, mended and saved, loses its marker
		File copy = File.createTempFile("mended", ".yaml");
		copy.deleteOnExit();
		Files.copy(file.getLocation().toFile().toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		YamlTextEditor mended = (YamlTextEditor) open(copy);
		IFile mendedFile = mended.getEditorInput().getAdapter(IFile.class);
		// Opening the unchanged copy already gives it the same single marker.
		assertEquals(1, mendedFile.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);
		ui(() -> {
			IDocument doc = mended.getDocumentProvider().getDocument(mended.getEditorInput());
			doc.replace(doc.getLineOffset(1), 2, ""); // the indent of line 2 goes
			mended.doSave(null);
			return null;
		});
		// This check runs as soon as ui returns, so the marker must already be gone by the time
		// doSave finishes.
		assertEquals(0, mendedFile.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);
	}
}
