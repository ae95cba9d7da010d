package hiro.yoshioka.wolfdbmanager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SwtCallable;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** For *InWorkbench tests, which run on a non-UI thread. */
public class WorkbenchUtil {

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** Runs c on the display thread and returns its result (its exception is thrown here). */
	public static <T> T ui(SwtCallable<T, Exception> c) throws Exception {
		return display().syncCall(c);
	}

	/** Starts r on the display thread without waiting, e.g. an action that opens a modal dialog. */
	public static void async(Runnable r) {
		display().asyncExec(r);
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Opens a file as a file given at start is opened; returns the active editor. */
	public static IEditorPart open(File file) throws Exception {
		return ui(() -> {
			Application.openFiles(page(), new String[] { file.getPath() });
			return page().getActiveEditor();
		});
	}

	/** The open editor whose input has that name (the file name), or null. */
	public static IEditorPart editor(String inputName) throws Exception {
		return ui(() -> {
			for (IEditorReference ref : page().getEditorReferences()) {
				if (ref.getEditorInput().getName().equals(inputName)) {
					return ref.getEditor(true);
				}
			}
			return null;
		});
	}

	/** Waits up to 10 s for a visible shell with that title, other than a workbench window. */
	public static Shell waitForShell(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			Shell shell = ui(() -> {
				for (Shell s : display().getShells()) {
					if (s.isVisible() && title.equals(s.getText())
							&& s != PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell()) {
						return s;
					}
				}
				return null;
			});
			if (shell != null) {
				return shell;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no shell " + title);
	}

	/** Selects the button with that label (mnemonic '&' ignored) in the shell, as a click does. */
	public static void press(Shell shell, String label) throws Exception {
		ui(() -> {
			for (Button b : find(shell, Button.class)) {
				if (b.getText().replace("&", "").equals(label)) {
					if ((b.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
						b.setSelection(true);
					}
					b.notifyListeners(SWT.Selection, new Event());
					return b;
				}
			}
			throw new AssertionError("no button " + label);
		});
	}

	/** The controls of that type in c and below. */
	public static <T extends Control> List<T> find(Composite c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/** The menu item whose text (without &) starts with text, in menu or its sub-menus. */
	public static MenuItem menuItem(Menu menu, String text) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().replace("&", "").startsWith(text)) {
				return item;
			}
			if (item.getMenu() != null) {
				MenuItem found = menuItem(item.getMenu(), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
