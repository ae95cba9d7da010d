package hiro.yoshioka.wolfdbmanager;

import hiro.yoshioka.ui.view.ChartResultSetView;
import hiro.yoshioka.ui.view.DiffResultSetView;
import hiro.yoshioka.ui.view.ResultSetView;
import hiro.yoshioka.util.logging.ConsoleView;
import hiro.yoshioka.util.FileUtil2.EclipseProjectFileUtil;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;

/**
 * The RCP application: starts the workbench, opens the files given on the command line, and
 * offers static UI helpers to code running on any thread.
 */
public class Application implements IApplication {

	public static final String PLUGIN_ID = "hiro.yoshioka.wolfdbmanager";

	public static final String PERSPECTIVE_ID = PLUGIN_ID + ".perspective";

	/** Workspace project that holds the links to the files given at start. */
	static final String FILES_PROJECT = "files";

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(
				IApplicationContext.APPLICATION_ARGS);
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display,
					createAdvisor(args == null ? new String[0] : args));
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART
					: IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	Advisor createAdvisor(String[] args) {
		return new Advisor(args);
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) {
					PlatformUI.getWorkbench().close();
				}
			}
		});
	}

	/** Runs r on the workbench display, asynchronously. */
	public static void exec(Runnable r) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(r);
	}

	/** Runs r on the workbench display after ms milliseconds (call from the display thread). */
	public static void timer_exec(int ms, Runnable r) {
		PlatformUI.getWorkbench().getDisplay().timerExec(ms, r);
	}

	/**
	 * An error dialog showing e and its stack. From a non-UI thread it is opened later on the
	 * display thread.
	 */
	public static void openErrorDialog(final Shell shell, final String title,
			Throwable e) {
		final MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.ERROR,
				String.valueOf(e), e);
		for (StackTraceElement el : e.getStackTrace()) {
			status.add(new Status(IStatus.ERROR, PLUGIN_ID, el.toString()));
		}
		Runnable r = new Runnable() {
			public void run() {
				ErrorDialog.openError(shell, title, null, status);
			}
		};
		if (Display.getCurrent() != null) {
			r.run();
		} else {
			exec(r);
		}
	}

	static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/** The view with that id in the active page, or null. */
	public static IViewPart findActiveView(String viewId) {
		IWorkbenchPage page = getActivePage();
		return page == null ? null : page.findView(viewId);
	}

	/** Closes the views whose secondary id is secondaryId. */
	public static void closeView(String secondaryId) {
		IWorkbenchPage page = getActivePage();
		for (IViewReference ref : page.getViewReferences()) {
			if (toSecondaryId(secondaryId).equals(ref.getSecondaryId())) {
				page.hideView(ref);
			}
		}
	}

	/** A title as a secondary id, which cannot hold ':' (the full-width colon stands for it). */
	static String toSecondaryId(String title) {
		return title.replace(':', '\uff1a');
	}

	/** Shows (creating it when needed) the ResultSetView with that secondary id. */
	public static ResultSetView showAndCreateRstView(String secondaryId) {
		return (ResultSetView) showAndCreateView(ResultSetView.class.getName(), secondaryId);
	}

	/** Shows (creating it when needed) the ChartResultSetView with that secondary id. */
	public static ChartResultSetView showAndCreateChartRstView(String secondaryId) {
		return (ChartResultSetView) showAndCreateView(ChartResultSetView.class.getName(), secondaryId);
	}

	/** Shows (creating it when needed) the DiffResultSetView with that secondary id. */
	public static DiffResultSetView showAndCreateDiffRstView(String secondaryId) {
		return (DiffResultSetView) showAndCreateView(DiffResultSetView.class.getName(), secondaryId);
	}

	static IViewPart showAndCreateView(String viewId, String secondaryId) {
		try {
			return getActivePage().showView(viewId, toSecondaryId(secondaryId),
					IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			throw new IllegalStateException(viewId, e);
		}
	}

	/**
	 * Links each file into the workspace project FILES_PROJECT (once) and opens it in the editor
	 * registered for its extension. Arguments starting with '-' are options, not files.
	 */
	static void openFiles(IWorkbenchPage page, String[] args) {
		for (String arg : args) {
			if (arg.startsWith("-")) {
				continue;
			}
			try {
				File file = new File(arg).getCanonicalFile();
				String pattern = Pattern.quote(file.getPath());
				List<IFile> found = EclipseProjectFileUtil.find(pattern);
				if (found.isEmpty()) {
					IProject project = ResourcesPlugin.getWorkspace().getRoot()
							.getProject(FILES_PROJECT);
					if (!project.exists()) {
						project.create(null);
					}
					project.open(null);
					IFile link = project.getFile(file.getName());
					for (int i = 2; link.exists(); i++) {
						link = project.getFile(i + "_" + file.getName());
					}
					link.createLink(new Path(file.getPath()), IResource.NONE, null);
					found = EclipseProjectFileUtil.find(pattern);
				}
				IDE.openEditor(page, found.get(0));
			} catch (Exception e) {
				openErrorDialog(page.getWorkbenchWindow().getShell(), arg, e);
			}
		}
	}

	static class Advisor extends WorkbenchAdvisor {
		final String[] args;

		Advisor(String[] args) {
			this.args = args;
		}

		@Override
		public void initialize(IWorkbenchConfigurer configurer) {
			super.initialize(configurer);
			IDE.registerAdapters();
		}

		@Override
		public String getInitialWindowPerspectiveId() {
			return PERSPECTIVE_ID;
		}

		@Override
		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
				IWorkbenchWindowConfigurer configurer) {
			return new WindowAdvisor(configurer);
		}

		@Override
		public void postStartup() {
			IWorkbenchPage page = getWorkbenchConfigurer().getWorkbench()
					.getWorkbenchWindows()[0].getActivePage();
			try {
				// コンソールは起動時に作成（前面には出さない）し、起動直後のログも受け取る
				page.showView(ConsoleView.ID, null, IWorkbenchPage.VIEW_CREATE);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
			openFiles(page, args);
		}

		@Override
		public boolean preShutdown() {
			try {
				// 保存しないと次回起動時にワークスペースが「復旧」される
				ResourcesPlugin.getWorkspace().save(true,
						new NullProgressMonitor());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	static class WindowAdvisor extends WorkbenchWindowAdvisor {
		WindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			super(configurer);
		}

		@Override
		public ActionBarAdvisor createActionBarAdvisor(
				IActionBarConfigurer configurer) {
			return new ActionBars(configurer);
		}

		@Override
		public void preWindowOpen() {
			IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
			configurer.setInitialSize(new org.eclipse.swt.graphics.Point(1024, 720));
			// エディタのツールバー項目はクールバーがあるときだけ表示される
			configurer.setShowCoolBar(true);
			configurer.setShowStatusLine(true);
		}
	}

	/**
	 * File (Save, Quit), Edit (Copy, Paste, Select All: the editors' global action handlers) and
	 * the additions group where editor contributions show.
	 */
	static class ActionBars extends ActionBarAdvisor {
		ActionBars(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void makeActions(IWorkbenchWindow window) {
			ActionFactory[] factories = { ActionFactory.SAVE, ActionFactory.QUIT,
					ActionFactory.COPY, ActionFactory.PASTE,
					ActionFactory.SELECT_ALL };
			for (ActionFactory f : factories) {
				register(f.create(window));
			}
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			MenuManager file = new MenuManager("&File",
					IWorkbenchActionConstants.M_FILE);
			file.add(getAction(ActionFactory.SAVE.getId()));
			file.add(getAction(ActionFactory.QUIT.getId()));
			MenuManager edit = new MenuManager("&Edit",
					IWorkbenchActionConstants.M_EDIT);
			edit.add(getAction(ActionFactory.COPY.getId()));
			edit.add(getAction(ActionFactory.PASTE.getId()));
			edit.add(getAction(ActionFactory.SELECT_ALL.getId()));
			// where the text editors put Find Next, Go to Line etc.
			edit.add(new GroupMarker(IWorkbenchActionConstants.FIND_EXT));
			menuBar.add(file);
			menuBar.add(edit);
			menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		}
	}
}
