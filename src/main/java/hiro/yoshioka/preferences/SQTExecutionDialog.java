/*
 * Shows a dialog that loads a spreadsheet scenario file into a ScenarioRunner, runs it on a
 * background thread and shows its progress, error and failure counts and per-test-case results.
 * Picking a file, or rebuilding the dialog area while a previous file still exists, creates and
 * initialises a runner, registers the dialog as its listener and sizes the progress bar from the
 * runner's test case count. Run starts runner.run() on a new thread. The runner reports back
 * through statusChanged, which hands its work to Application.exec to refresh the labels and put
 * the runner's result list into the tree. Pause, Stop and Close act on the same runner field, and
 * createDialogArea must have built the widgets before any status refresh runs.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.ast.sql.oracle.util.WolfParserFactory;
import hiro.yoshioka.selenium.IScenarioRunnerListener;
import hiro.yoshioka.selenium.ScenarioRunner;
import hiro.yoshioka.sql.ITransactionSQL;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.yaml.bean.Case;
import hiro.yoshioka.util.FileUtil;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.wolfdbmanager.Application;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * As the IScenarioRunnerListener, the dialog receives statusChanged and done from the runner it
 * registers with setListerner. statusChanged touches widgets only inside an Application.exec
 * runnable.
 */
public class SQTExecutionDialog extends Dialog implements IScenarioRunnerListener {
    private final Log fLogger = LogFactory.getLog(this.getClass());
    
    /**
     * Column headers in the order used by the switch in TreeLabelProvider.getColumnText, cases 0
     * to 7. createDialogArea reads COLS_LEN with the same index as COLS, so both arrays must keep
     * the same length and order.
     */
    final static String[] COLS = {
            Messages.SQTExecutionDialog_Sheet,
            Messages.SQTExecutionDialog_Description,
            Messages.SQTExecutionDialog_Command,
            Messages.SQTExecutionDialog_Parameter,
            Messages.SQTExecutionDialog_Status,
            Messages.SQTExecutionDialog_Result,
            Messages.SQTExecutionDialog_InspectDB,
            Messages.SQTExecutionDialog_InspectionBrowser,
    };
    final static int[] COLS_LEN = {
            150,175,100,80,50,80,100,100,
    };

    /**
     * These status widgets are created in createDialogArea, and resetProgresAndStatus writes to
     * them, so that method must not run before the dialog area exists.
     */
    Composite statusLine;
    CLabel runStatus;
    CLabel errorStatus;
    CLabel failureStatus;
    
    TreeViewer treeViewer;
    StyledText dbmsText;
    StyledText outputParamText;
    
    private CTabFolder fFolder;

    ProgressBar progbar;


    boolean doWork = true;

    /**
     * Custom button ids passed to createButton and matched in buttonPressed. Any id that
     * buttonPressed does not match falls through to exec.
     */
    static final int SampleSheet_ID = 40012;
    static final String SampleSheet_LABEL = Messages.SQTExecutionDialog_SampleSheet; 
    
    static final int EXEC_ID = 40030;
    static final String EXEC_LABEL = Messages.SQTExecutionDialog_Run; 
    
    static final int PAUSE_ID = 40036;
    static final String PAUSE_LABEL = Messages.SQTExecutionDialog_Pause; 
    static final String Resume_LABEL = Messages.SQTExecutionDialog_Resume;
    static final int REPORT_HTML_ID = 40040;
    static final String REPORT_LABEL = "Report"; 

    /**
     * DIALOG_TRIM gives title bar, close box and border. With setBlockOnOpen(false), open()
     * returns at once instead of running the event loop until the dialog closes.
     */
    public SQTExecutionDialog(final Shell shell) {
        super(shell);
        setShellStyle(SWT.DIALOG_TRIM);
        setBlockOnOpen(false);
    }

    @Override
    protected Point getInitialSize() {
        return new Point(940, 600);
    }
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        createButton(parent, SampleSheet_ID, SampleSheet_LABEL, false);
        createButton(parent, EXEC_ID, EXEC_LABEL, false);
        createButton(parent, PAUSE_ID, PAUSE_LABEL, false);
        createButton(parent, IDialogConstants.STOP_ID, IDialogConstants.STOP_LABEL, false);
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    /** 実行を停止する */
    private void stop() {
        // With no scenario loaded only the flag changes, so Stop and Close still work before any
        // file is chosen.
        doWork= false;
        if (runner != null) {
            runner.stop();
        }
    }
    
    /**
     * Passes 180 (60*3) to runner.pause. resume passes 0 to the same method.
     */
    private void pause() {
        doWork= false;
        if (runner != null) {
            runner.pause(60*3);
        }
    }
    private void resume() {
        doWork= false;
        if (runner != null) {
            runner.pause(0);
            if (scenario_runner_thread != null) {
                // If the runner thread is blocked in a sleep or wait, Java's interrupt ends that
                // wait early with an InterruptedException inside the runner.
                scenario_runner_thread.interrupt();
            }
        }
    }

    /**
     * Reads the live Counter and planned total from the runner, or uses a fresh Counter and a
     * total of 0 when no scenario is loaded. For example, after 3 of 10 cases, runStatus gets the
     * runs format filled with 3 and 10, and the bar selection becomes 3 against the maximum set
     * from countTestCase.
     */
    private void resetProgresAndStatus() {
        int num_of_test_case = 0;
        ScenarioRunner.Counter counter = null;
        if (runner != null) {
            counter = runner.getCounter();
            num_of_test_case = runner.getSetting().num_of_test_case;
        } else {
            counter = new ScenarioRunner.Counter();
        }
        runStatus.setText(String.format(Messages.SQTExecutionDialog_RunsTitle, counter.rans, num_of_test_case));
        errorStatus.setText(Messages.SQTExecutionDialog_ErrorsCount + counter.errors);
        failureStatus.setText(Messages.SQTExecutionDialog_FailuresCount  + counter.failures);
        this.progbar.setSelection(counter.rans);
        if (counter.errors > 0) {
            // Both timers run the same step: the label turns red and the bar gets state SWT.ERROR.
            // The second timer at 1500 ms applies it again after the first at 600 ms.
            Application.timer_exec(600, new ChangeStatus(errorStatus, SWT.ERROR));
            Application.timer_exec(1500, new ChangeStatus(errorStatus, SWT.ERROR));
        }
        if (counter.failures > 0) {
            Application.timer_exec(600, new ChangeStatus(failureStatus, SWT.ERROR));
            Application.timer_exec(1500, new ChangeStatus(failureStatus, SWT.ERROR));
        }
    }
    /**
     * A timer task that turns the given label red and puts the shared progress bar into the given
     * state. resetProgresAndStatus schedules it whenever the error or failure count is above zero.
     */
    private class ChangeStatus implements Runnable {
        int state;
        CLabel lb;

        public ChangeStatus(final CLabel lb, final int state) {
            this.state = state;
            this.lb = lb;
        }

        public void run() {
            lb.setForeground(ColorConstants.red);
            progbar.setState(state);
        }
    }


    /** SELECT */
    private void sub_execSelect(final ConnectionProperties prop, final ITransactionSQL sql, final Case testCase) {
        String sql_stmt = testCase.getSqlStatement();

        final WolfParserFactory factory = new WolfParserFactory();
    }
    private File last_scenario_file;
    private ScenarioRunner runner;

    private Thread scenario_runner_thread;
    /**
     * Sets doWork back to true before starting, so a run that follows a Stop or Pause starts with
     * the flag set again.
     */
    private void exec() {
        this.doWork = true;
        final Button btn_exec = getButton(EXEC_ID);
        
        SQLServerThread.getSQLServer();
        
        try {
            // With no scenario loaded there is no runner, so Run starts nothing. Otherwise its
            // button is disabled until the run ends, finished or stopped.
            if (runner != null) {
                btn_exec.setEnabled(false);
                // runner.run() blocks this background thread until the scenario ends. The finally
                // block re-enables Run even if run throws, and does it through Application.exec so
                // the widget call is made on the UI side.
                Runnable thread_runner = new Runnable() {
                    public void run() {
                        try {
                            runner.run();
                        } finally {
                            Application.exec(new Runnable() {
                                public void run() {
                                    // The dialog may have been closed while the scenario ran, and
                                    // touching a disposed button would throw.
                                    if (!btn_exec.isDisposed()) {
                                        btn_exec.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }
                };
                // The thread is kept in a field so that resume can interrupt it.
                scenario_runner_thread = new Thread(thread_runner);
                scenario_runner_thread.start();
            }
        } catch (final Throwable e) {
            // Any Throwable while starting the run is printed and logged, not passed on to the
            // button handler.
            e.printStackTrace();
            fLogger.error(e);
        }
    }
    
    /**
     * Disposes every existing tab, then builds a single "SQLStatement" tab holding an empty
     * multi-line Text and selects it.
     */
    private void refreshText(final ScenarioRunner.TestCaseResult caze) {
        final CTabItem[] items = fFolder.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].dispose();
        }
        
        // Default
        CTabItem tabItem0 = new CTabItem(fFolder, SWT.NONE);
        tabItem0.setText("SQLStatement");
        
        Text text = new Text(fFolder, SWT.MULTI | SWT.V_SCROLL);
        tabItem0.setControl(text);
        
        
        if(fFolder.getItemCount()>0){
            fFolder.setSelection(0);
        }
    }

    /**
     * Treeを更新する
     */
    private void refresh() {
        treeViewer.refresh();
    }
    @Override
    protected void buttonPressed(final int buttonId) {
        // The runner is stopped before close so that a background run is told to end when the
        // window goes away.
        if (buttonId == IDialogConstants.CLOSE_ID) {
            setReturnCode(buttonId);
            stop();
            close();
        } else if (buttonId == SampleSheet_ID) {
            File temp = null;
            // The sample workbook is read as a resource located relative to EXCELPreferencePage,
            // not to this class.
            FileUtil util = new FileUtil(EXCELPreferencePage.class, "sample_scenario.xls"); //$NON-NLS-1$
            try {
                if (temp==null) {
                    // The bundled sample is copied into a temporary .xls file that the JVM deletes
                    // on exit. The copy goes in 256-byte chunks until read returns -1 at end of
                    // stream.
                    temp = File.createTempFile("scenario_sample", ".xls"); //$NON-NLS-1$ //$NON-NLS-2$
                    temp.deleteOnExit();
                    FileOutputStream out = new FileOutputStream(temp);
                    BufferedInputStream input = util.getStream();
                    byte[] buff = new byte[256];
                    int len = 0;
                    while((len = input.read(buff, 0, 256)) > 0) {
                        out.write(buff, 0, len);
                    }
                    out.close();
                    input.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (temp != null) {
                // Program.launch opens the file with the program the OS associates with .xls. If
                // it returns false, a fixed spreadsheet command line with the file path is tried
                // instead.
                if ( ! Program.launch(temp.getAbsolutePath())) {
                    Program.launch("/usr/lib/openoffice.org/program/scalc " + temp.getAbsolutePath()); //$NON-NLS-1$
                }
            }
        } else if (buttonId == PAUSE_ID) {
            // The button's current label holds the pause state. A label of Pause means a run can
            // be paused, so the label flips to Resume, and the next press flips it back and
            // resumes.
            Button button = getButton(buttonId);
            if (PAUSE_LABEL.equals(button.getText())) {
                button.setText(Resume_LABEL);
                this.pause();
            } else {
                button.setText(PAUSE_LABEL);
                this.resume();
            }
        } else if (buttonId == IDialogConstants.STOP_ID) {
            this.stop();
        } else {
            // Reached for EXEC_ID and for any other id not matched above.
            exec();
        }
    }
    
    class ReportHeader {
        int numOfRan;
        int failures;
        int errors;
        String successRateString;
        String totalTimeString;

        public ReportHeader() {
        }
    }
    
    @Override
    protected Control createDialogArea(final Composite parent) {
        // The area is a one-column grid: a top block holding the file row, the status line with
        // the progress bar and the result tree, and a bottom tab folder.
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new GridLayout(1, false));
        
        Composite up = new Composite(composite, SWT.NONE);
        up.setLayoutData(createGridData(330, GridData.FILL_BOTH));
        GridLayout layout = new GridLayout(1, false);
        up.setLayout(layout);

        // UP up -------------------------------{{{2
        Composite up_scenario_file = new Composite(up, SWT.NONE);
        up_scenario_file.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        up_scenario_file.setLayout(new GridLayout(3, false));
        new CLabel(up_scenario_file, SWT.BORDER).setText(Messages.SQTExecutionDialog_ScenarioFileLb);
        final CLabel lb_file_path = new CLabel(up_scenario_file, SWT.BORDER);
        lb_file_path.setLayoutData(new GridData(GridData.FILL_BOTH));
        final Button open = new Button(up_scenario_file, SWT.PUSH);
        open.setText(Messages.SQTExecutionDialog_FileChooserBtn);
        open.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") SelectionEvent event) {
                // Excel chooser
                FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
                dlg.setFilterNames(new String[]{"Microsoft Excel (*.xls)"}); //$NON-NLS-1$
                dlg.setFilterExtensions(new String[]{"*.xls","*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
                // Only the first filter extension has a name, so the "*.*" extension is shown
                // without a label.
                String fn = dlg.open();
                if (fn != null) {
                    // A cancelled chooser keeps the loaded scenario; a chosen file stops it.
                    stop();
                    // The field is cleared before init, so a scenario that fails to load leaves no
                    // runner from the previous file.
                    runner = null;
                    lb_file_path.setText(fn);
                    last_scenario_file = new File(fn);
                    // This local variable shadows the field. It is copied to the field only after
                    // init succeeds, so a failed init never leaves a half-initialised runner in
                    // use.
                    ScenarioRunner runner = new ScenarioRunner();
                    try {
                        runner.init(last_scenario_file);
                    } catch (RuntimeException e) {
                        lb_file_path.setText(""); //$NON-NLS-1$
                        last_scenario_file = null;
                        Application.openErrorDialog(getShell(), Messages.SQTExecutionDialog_ScenarioFileLb, e);
                        return;
                    }
                    SQTExecutionDialog.this.runner = runner;
                    runner.setListerner(SQTExecutionDialog.this);
                    // The maximum is set before resetProgresAndStatus, so the run count it writes
                    // to the bar lies within the range.
                    progbar.setMaximum(runner.countTestCase(runner.getSetting()));
                    resetProgresAndStatus();
                }
            }
        });

        Composite upup = new Composite(up, SWT.NONE);
        upup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        upup.setLayout(new FillLayout(SWT.VERTICAL));

        statusLine = new Composite(upup, SWT.BORDER);
        statusLine.setLayout(new FillLayout(SWT.HORIZONTAL));
        
        // FillLayout gives the three labels equal widths in creation order: runs, then failures,
        // then errors.
        runStatus = new CLabel(statusLine, SWT.BORDER); 
        failureStatus = new CLabel(statusLine, SWT.BORDER);
        errorStatus = new CLabel(statusLine, SWT.BORDER);
        
        progbar = new ProgressBar(upup, SWT.NONE);
        // The maximum is set only when a scenario is loaded, from runner.countTestCase.
        progbar.setMinimum(0);
        
        
        // UP mid ----------------------------------------{{{3
        treeViewer = new TreeViewer(up, SWT.MULTI | SWT.H_SCROLL
                | SWT.V_SCROLL | SWT.BORDER);
        treeViewer.setAutoExpandLevel(2);
        treeViewer.setLabelProvider(new TreeLabelProvider());
        treeViewer.setContentProvider(new TreeContentProvider());
        Tree tree = treeViewer.getTree();
        tree.setLayoutData(createGridData(300, GridData.FILL_BOTH));
        
        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);

        // Creates one column per COLS entry, with the width at the same index in COLS_LEN.
        for (int i = 0; i < COLS.length; i++) {
            TreeColumn col1 = new TreeColumn(tree, SWT.NONE);
            col1.setText(COLS[i]);
            col1.setWidth(COLS_LEN[i]);
        }

        
        treeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

        this.treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(@SuppressWarnings("unused") SelectionChangedEvent event) {
                IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
                Object o = sel.getFirstElement();
                if (o == null) {
                    return;
                }
            }
        });
        // Every level is expanded, replacing the earlier setting of 2.
        treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
        // The first input is the empty initial list. statusChanged later swaps the field for the
        // runner's list and sets it as input again.
        treeViewer.setInput(result_list);


        resetProgresAndStatus();
        refresh();

        // UP bottom --------------------------{{{2
        fFolder = new CTabFolder(composite, SWT.BORDER);
        fFolder.setSimple(false);
        fFolder.setTabPosition(SWT.BOTTOM);
        // The selected tab is painted as a gradient between the two title colours, switching at 70
        // percent, with true making it vertical. The selected tab's text is white.
        fFolder.setSelectionBackground(new Color[]{ getShell().getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND),
   				getShell().getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT)}, new int[] {70}, true);
        fFolder.setSelectionForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
        fFolder.setLayout(new FillLayout());
        fFolder.setLayoutData(createGridData(300, GridData.FILL_HORIZONTAL));

        // Last scenario
        if (last_scenario_file != null && last_scenario_file.exists()) {
            lb_file_path.setText(last_scenario_file.getAbsolutePath());
            final ScenarioRunner runner = new ScenarioRunner();
            runner.init(last_scenario_file);
            this.runner = runner;
            runner.setListerner(this);
            progbar.setMaximum(runner.countTestCase(runner.getSetting()));
            resetProgresAndStatus();
        }

        return composite;
    }

    /**
     * Uses one height as both preferred and minimum height, so createGridData(300, ...) asks for
     * 300 pixels and will not shrink below that.
     */
    private GridData createGridData(int height, int type) {
        GridData gd = new GridData(type);
        gd.heightHint = height;
        gd.minimumHeight = height;
        return gd;
    }
    @SuppressWarnings("unchecked")
    class TreeContentProvider implements ITreeContentProvider {

        public Object[] getChildren(@SuppressWarnings("unused") Object parentElement) {
            return getElements(parentElement);
        }

        public Object getParent(@SuppressWarnings("unused") Object element) {
            // Returning null gives the viewer no way to walk upward from an element to its
            // parents.
            return null;
        }

        public boolean hasChildren(@SuppressWarnings("unused") Object element) {
            if (element instanceof List) {
                if (((List)element).size() > 0)
                    return true;
                else return false;
            }
            else return false;
        }

        public Object[] getElements(Object inputElement) {
            return ((List)inputElement).toArray();
        }

        @SuppressWarnings("unused")
		public void dispose() {

        }

        @SuppressWarnings("unused")
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }
    }
    
    class TreeLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

        public Image getColumnImage(@SuppressWarnings("unused") Object element, 
                @SuppressWarnings("unused") int columnIndex) {
            return null;
        }

        /**
         * columnIndex follows the COLS order, and an index past 7 shows "-". Elements that are not
         * TestCaseResult, such as nested lists, get empty text in every column.
         */
        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof ScenarioRunner.TestCaseResult) {
                ScenarioRunner.TestCaseResult result = (ScenarioRunner.TestCaseResult) element;
                String ret = null;
                switch (columnIndex) {
                case 0: ret= result.sheet_name; break;
                case 1: ret= result.description; break;
                case 2: ret= result.command; break;
                case 3: ret= result.parameter; break;
                case 4: ret= result.status; break;
                case 5: ret= result.result; break;
                case 6: ret= result.inspection_result_of_db; break;
                case 7: ret= result.inspection_result_of_browser; break;
                default: ret= "-"; break; //$NON-NLS-1$
                }
                return StringUtil.nvl(ret);
            }
            return "";
        }

        @SuppressWarnings("unused")
        public Color getBackground(Object element) {
            return null;
        }

        @SuppressWarnings("unused")
        public Color getForeground(Object element) {
            // Only an exact, case-sensitive "error" or "failure" in the result field colours the
            // row red. Returning null keeps the tree's default colour.
            if (element instanceof ScenarioRunner.TestCaseResult) {
                ScenarioRunner.TestCaseResult caze = (ScenarioRunner.TestCaseResult) element;
                if ("error".equals(caze.result) || "failure".equals(caze.result)) { //$NON-NLS-1$ //$NON-NLS-2$
                    return ColorConstants.red;
                }
            }
            return null;
        }
    }
    /**
     * Starts empty so the tree has an input before any run. statusChanged replaces it with the
     * runner's own list.
     */
    private List<ScenarioRunner.TestCaseResult> result_list= new ArrayList<ScenarioRunner.TestCaseResult>();
        
    /**
     * Called by the runner whenever its state changes. Labels, progress bar and tree are refreshed
     * together inside one Application.exec runnable.
     */
    public void statusChanged() {
        Application.exec(new Runnable() {
            public void run() {
                resetProgresAndStatus();
                // A scenario whose loading failed leaves no runner to copy from.
                if (SQTExecutionDialog.this.runner == null) {
                    return;
                }
                // copy run result
                SQTExecutionDialog.this.result_list = SQTExecutionDialog.this.runner.getResult_list();
                // update tree
                SQTExecutionDialog.this.treeViewer.setInput(SQTExecutionDialog.this.result_list);
                SQTExecutionDialog.this.treeViewer.refresh();
            }
        });
    }
    /**
     * Opens the evidence folder with the OS's default handler, only if the runner passed one that
     * exists. Unlike statusChanged, the launch is made directly, without Application.exec.
     */
    public void done(File evidence_output_folder) {
        if (evidence_output_folder != null && evidence_output_folder.exists()) {
            Program.launch(evidence_output_folder.getAbsolutePath());
        }
    }
}
