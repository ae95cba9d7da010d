/*
 * Connects the CSV view editor to the workbench: a toolbar of sheet operations, the workbench
 * Copy, Paste and Select All handlers, and a two-entry context menu on the editor's table. The
 * actions are built once per contributor and find their target through fEditor only when they run,
 * so setActiveEditor must have been called before any of them is triggered. Each setActiveEditor
 * call repoints fEditor and the JsAction at the newly active editor. Operation actions go through
 * the viewer's canDoOperation/doOperation codes, while EditorAction buttons call a CSVRDHView
 * method directly.
 */
package hiro.yoshioka.csveditor;

import hiro.yoshioka.csveditor.jsAction.JsAction;
import hiro.yoshioka.sdh.CDHTableViewer;

import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Toolbar, global edit handlers and table context menu of CSVRDHView. Every action works on the
 * editor that was activated last.
 */
public class CSVRDHViewContributor extends EditorActionBarContributor {

	/**
	 * Set by setActiveEditor and read by every inner action at run time, not when the action is
	 * built.
	 */
	CSVRDHView fEditor;

	/**
	 * Starts without a view part; setActiveEditor hands it the active editor each time one is
	 * activated.
	 */
	JsAction fJsAction = new JsAction(null);

	/**
	 * These three instances are registered as global handlers for whichever editor becomes active,
	 * so the same objects serve every editor through fEditor.
	 */
	Operation fCopy = new Operation("Copy", CDHTableViewer.COPY);

	Operation fPaste = new Operation("Paste", CDHTableViewer.PASTE);

	Operation fSelectAll = new Operation("Select All",
			CDHTableViewer.SELECT_ALL);

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// 画像は空のプレースホルダなので、文字も表示する
		ActionContributionItem js = new ActionContributionItem(fJsAction);
		js.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		toolBarManager.add(js);
		// Each button holds a method reference and applies it to the editor fEditor points to when
		// the button is clicked.
		toolBarManager.add(new EditorAction("Add Row", CSVRDHView::addRow));
		toolBarManager.add(new EditorAction("Delete Row", CSVRDHView::deleteRow));
		toolBarManager.add(new EditorAction("Add Column", CSVRDHView::addColumn));
		toolBarManager.add(new EditorAction("Delete Column",
				CSVRDHView::deleteColumn));
		toolBarManager.add(new EditorAction("CSV Settings",
				CSVRDHView::openConfigDialog));
		toolBarManager.add(new EditorAction("Adjust Datum",
				CSVRDHView::adjustDatum));
		toolBarManager.add(new EditorAction("Adjust Header",
				CSVRDHView::adjustHeader));
		toolBarManager.add(new EditorAction("Adjust Area", CSVRDHView::adjustArea));
	}

	@Override
	public void setActiveEditor(IEditorPart targetEditor) {
		// The cast requires that only CSVRDHView editors use this contributor; any other part type
		// throws ClassCastException here.
		fEditor = (CSVRDHView) targetEditor;
		fJsAction.setViewPart(fEditor);
		IActionBars bars = getActionBars();
		bars.setGlobalActionHandler(ActionFactory.COPY.getId(), fCopy);
		bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), fPaste);
		bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), fSelectAll);
		// Needed so the handlers set just above take effect for the newly active editor.
		bars.updateActionBars();

		Table table = fEditor.fViewer.getTable();
		// The null check builds the context menu only once per table, so activating the same
		// editor again keeps its existing menu.
		if (table.getMenu() == null) {
			MenuManager menu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
			menu.add(new Operation("Copy with Header",
					CDHTableViewer.COPY_WITH_HEAD));
			menu.add(new Operation("Paste in a Cell",
					CDHTableViewer.PASTE_IN_A_CELL));
			table.setMenu(menu.createContextMenu(table));
		}
	}

	/** Calls the active editor's viewer operation when the viewer allows it. */
	private class Operation extends Action {
		/**
		 * One of the CDHTableViewer operation codes, passed unchanged to the viewer.
		 */
		final int operation;

		Operation(String text, int operation) {
			super(text);
			this.operation = operation;
		}

		@Override
		public void run() {
			// When the viewer refuses the operation, the action does nothing and reports nothing.
			if (fEditor.fViewer.canDoOperation(operation)) {
				fEditor.fViewer.doOperation(operation);
			}
		}
	}

	/** A toolbar button running one of the editor's sheet operations. */
	private class EditorAction extends Action {
		final Consumer<CSVRDHView> operation;

		EditorAction(String text, Consumer<CSVRDHView> operation) {
			super(text);
			this.operation = operation;
		}

		@Override
		public void run() {
			// Uses the editor active at click time, not the one active when the toolbar was
			// filled.
			operation.accept(fEditor);
		}
	}
}
