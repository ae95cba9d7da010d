/*
 * Shows a connection chooser, an input line with table-name completion, and a list of the open
 * SingleResultSetView parts on the page. A part listener re-lists those views whenever a part
 * opens, closes or is activated. fChosen records the order in which list rows were selected, and
 * getSelectedResultSetView returns the views in that order. Pressing Enter calls pressEnter, which
 * builds a TransactionRequest and executes it on the shared SQL server. When a request reports
 * done, the completion list is rebuilt on the UI thread.
 */
package hiro.yoshioka.ui.view;

import hiro.yoshioka.sql.engine.Request;
import hiro.yoshioka.sql.engine.RequestAdaptor;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.sql.util.GeneralTableShowRequest;
import hiro.yoshioka.util.ui.IPressEnterListener;
import hiro.yoshioka.util.ui.MySubjectControlContentAssistant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * "Results": a connection and an input line (a table name or a statement, run on Enter) above the
 * list of the open result views.
 */
public class ResultListsView extends ViewPart implements IPressEnterListener {
	protected transient Log fLogger = LogFactory.getLog(this.getClass());
	Combo fConnectionCombo;
	Text fInput;
	private MySubjectControlContentAssistant fAssistant;
	TableViewer fResultViewer;
	/**
	 * All three events call the same refresh, because each can change which result views exist or
	 * how they are named.
	 */
	private IPartListener2 fPartListener = new IPartListener2() {
		public void partOpened(IWorkbenchPartReference ref) {
			refreshResultViews();
		}

		public void partClosed(IWorkbenchPartReference ref) {
			refreshResultViews();
		}

		public void partActivated(IWorkbenchPartReference ref) {
			refreshResultViews();
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		// There are two columns: the combo and the input share the first row, and the result table
		// spans both columns below them.
		parent.setLayout(new GridLayout(2, false));
		fConnectionCombo = new Combo(parent, SWT.READ_ONLY);
		// Each item is a display string, and getConnectionProperties later looks the connection up
		// again by that same string.
		for (ConnectionProperties p : SQLServerThread.getSQLServer().getConnectionSettingBean().getConnectionProperties()) {
			fConnectionCombo.add(p.getDisplayString());
		}
		// With no connections configured, nothing is selected.
		if (fConnectionCombo.getItemCount() > 0) {
			fConnectionCombo.select(0);
		}
		fConnectionCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resetProposals();
			}
		});
		fInput = new Text(parent, SWT.SINGLE | SWT.BORDER);
		fInput.setMessage("table name or SQL statement (Ctrl+Space: tables)");
		fInput.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fAssistant = new MySubjectControlContentAssistant(fInput);
		// The assistant calls this view's pressEnter when Enter is pressed in fInput.
		fAssistant.addPressEnterListener(this);

		// MULTI lets several views be chosen at once, for example two results to compare.
		fResultViewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
		fResultViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		fResultViewer.setContentProvider(ArrayContentProvider.getInstance());
		fResultViewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				// the reference keeps the registered name; the part has the one set on it
				return ((SingleResultSetView) ((IViewReference) element).getPart(false)).getPartName();
			}
		});
		fResultViewer.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// the view chosen last comes to the front
				getSite().getPage().activate(((IViewReference) e.item.getData()).getPart(false));
			}
		});
		fResultViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// keeps the order in which the views were chosen
				List<?> selected = event.getStructuredSelection().toList();
				// retainAll drops the rows that were deselected, and the loop appends only newly
				// added rows, so earlier choices keep their places. For example, choosing A and
				// then adding B gives [A, B]; deselecting A then leaves [B].
				fChosen.retainAll(selected);
				for (Object o : selected) {
					if (!fChosen.contains(o)) {
						fChosen.add((IViewReference) o);
					}
				}
			}
		});
		// dispose removes this listener again.
		getSite().getPage().addPartListener(fPartListener);
		refreshResultViews();
		resetProposals();
	}

	/**
	 * This field is shared by the selection listener, which writes it, and
	 * getSelectedResultSetView, which reads it.
	 */
	private List<IViewReference> fChosen = new ArrayList<IViewReference>();

	/** The result views chosen in the list, in the order chosen. */
	public SingleResultSetView[] getSelectedResultSetView() {
		List<SingleResultSetView> views = new ArrayList<SingleResultSetView>();
		for (IViewReference ref : fChosen) {
			// getPart(false) does not restore a part, and it gives null for one that is not
			// instantiated, so that reference fails instanceof and is skipped.
			if (ref.getPart(false) instanceof SingleResultSetView) {
				views.add((SingleResultSetView) ref.getPart(false));
			}
		}
		return views.toArray(new SingleResultSetView[views.size()]);
	}

	private ConnectionProperties getConnectionProperties() {
		return SQLServerThread.getSQLServer().getConnectionSettingBean()
				.getConnectionPropertiesByDisplay(fConnectionCombo.getText());
	}

	/** The input line offers the table names of the chosen connection. */
	private void resetProposals() {
		ConnectionProperties p = getConnectionProperties();
		// Without a connection, or when the lookup throws, the assistant gets an empty list
		// instead of keeping the old names.
		String[] names = new String[0];
		try {
			if (p != null) {
				names = p.getDBRootResource().getTableNames();
			}
		} catch (Exception e) {
			fLogger.warn(e);
		}
		fAssistant.setProposalStrings(names);
	}

	/** Lists the open result views, by part name, once the running UI work is done. */
	private void refreshResultViews() {
		// Display.getCurrent only works on the UI thread, which is where createPartControl and the
		// part listener run.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				// The view may have been disposed between posting this runnable and its running.
				if (fResultViewer.getControl().isDisposed()) {
					return;
				}
				List<IViewReference> list = new ArrayList<IViewReference>();
				// The page holds every kind of view, so only references whose instantiated part is
				// a SingleResultSetView are listed.
				for (IViewReference ref : getSite().getPage().getViewReferences()) {
					if (ref.getPart(false) instanceof SingleResultSetView) {
						list.add(ref);
					}
				}
				fResultViewer.setInput(list);
			}
		});
	}

	/**
	 * Runs the text on the chosen connection: a bare table name opens that table, anything else
	 * runs as a statement.
	 */
	public void pressEnter(String text) {
		String sql = text.trim();
		ConnectionProperties p = getConnectionProperties();
		// Blank input or a missing connection does nothing.
		if (sql.length() == 0 || p == null) {
			return;
		}
		IDBTable table = null;
		try {
			// If the lookup throws, the warning is logged and table stays null, so the text runs
			// as a statement.
			table = p.getDBRootResource().getTable(sql);
		} catch (Exception e) {
			fLogger.warn(e);
		}
		TransactionRequest request;
		GeneralTableShowRequest show;
		if (table != null) {
			// A schema name becomes a prefix, so schema S and table T give "S"."T".
			String from = quote(table.getName());
			if (table.getSchemaName() != null) {
				from = quote(table.getSchemaName()) + "." + from;
			}
			// The table name becomes the request title; the second argument to
			// GeneralTableShowRequest is true on this path and false for a plain statement.
			request = new TransactionRequest(table.getName(), "SELECT * FROM " + from, p);
			show = new GeneralTableShowRequest(request, true);
			show.fIDBTable = table;
		} else {
			// For a statement, the text serves as both the title and the SQL.
			request = new TransactionRequest(sql, sql, p);
			show = new GeneralTableShowRequest(request, false);
		}
		request.addRequestListener(show);
		// The display is captured here so that asyncExec hands the refresh to this UI thread,
		// whichever thread reports completion.
		final Display display = fInput.getDisplay();
		request.addRequestListener(new RequestAdaptor() {
			@Override
			public void called_done(Request r, SQLOperationType operation, ConnectionProperties properties, Object result) {
				// a statement may have made or dropped a table
				display.asyncExec(new Runnable() {
					public void run() {
						// The view may have closed before the request finished.
						if (!fInput.isDisposed()) {
							resetProposals();
						}
					}
				});
			}
		});
		SQLServerThread.getSQLServer().execute(request);
	}

	private static String quote(String name) {
		// Every embedded double quote is doubled, so my"tab becomes "my""tab".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	@Override
	public void dispose() {
		// This removal pairs with the registration in createPartControl.
		getSite().getPage().removePartListener(fPartListener);
		super.dispose();
	}

	@Override
	public void setFocus() {
		fInput.setFocus();
	}
}
