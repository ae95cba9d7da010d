/*
 * Text editor for YAML that installs a YAML source configuration and a document provider that
 * attaches a fast partitioner to each document it creates. The file is parsed into an element tree
 * when the input is set and after each save. The last tree that parsed successfully is kept and
 * passed to the outline page. That page is created on the first adapter request and shows the tree
 * once its control exists. Each parse first clears the file's earlier problem markers.
 */
package hiro.yoshioka.yaml.editors.text;

import hiro.yoshioka.yaml.dom.IYamlElement;
import hiro.yoshioka.yaml.dom.YamlParser;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Yamlテキストエディター
 *
 */
public class YamlTextEditor extends TextEditor {

    /** アウトラインページ */
    private YamlOutlinePage outlinePage;

    /** ツリールート（最後に解析できたもの） */
    private IYamlElement rootElement;

    /** コンストラクタ */
    public YamlTextEditor() {
        setSourceViewerConfiguration(new YamlConfiguration());
        setDocumentProvider(new FileDocumentProvider() {
            /** Yamlパーティショナを接続したドキュメント */
            @Override
            protected IDocument createDocument(Object element) throws CoreException {
                IDocument document = super.createDocument(element);
                if (document != null) {
                    // connect lets the partitioner compute partitions for the text already loaded;
                    // the document then answers partition queries through it.
                    IDocumentPartitioner partitioner = new FastPartitioner(new YamlPartitionScanner(),
                            YamlPartitionScanner.YAML_PARTITION_TYPES);
                    partitioner.connect(document);
                    document.setDocumentPartitioner(partitioner);
                }
                return document;
            }
        });
    }

    /** 入力設定時（オープン時）にツリーを解析 */
    @Override
    protected void doSetInput(IEditorInput input) throws CoreException {
        super.doSetInput(input);
        // Parsing runs after super, so getEditorInput already returns the new input.
        refreshOutline();
    }

    /** 保存後にツリーを解析 */
    @Override
    protected void editorSaved() {
        super.editorSaved();
        refreshOutline();
    }

    /** アウトラインページ */
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (IContentOutlinePage.class.equals(adapter)) {
            // One outline page per editor; later requests return the same instance.
            if (outlinePage == null) {
                outlinePage = new YamlOutlinePage(this) {
                    /** コントロール生成後に最新のツリーを表示 */
                    @Override
                    public void createControl(Composite parent) {
                        super.createControl(parent);
                        // Covers a tree parsed before the page had a control, which refreshOutline
                        // does not push.
                        refresh(rootElement);
                    }
                };
            }
            return adapter.cast(outlinePage);
        }
        return super.getAdapter(adapter);
    }

    /** ファイルを解析しアウトラインを更新（前回のマーカーを消し、構文エラーはマーカーになる） */
    private void refreshOutline() {
        IEditorInput input = getEditorInput();
        // Inputs that do not adapt to a workspace file are neither parsed nor outlined.
        IFile file = input == null ? null : input.getAdapter(IFile.class);
        if (file == null) {
            return;
        }
        try {
            // Removes only markers of exactly the PROBLEM type (subtypes are excluded by the false
            // flag) set directly on the file.
            file.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
            rootElement = YamlParser.parseByFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure rootElement keeps the previous tree and the outline is left as it
            // was.
            return;
        }
        // The page can exist before its control does; in that case createControl shows the tree
        // itself.
        if (outlinePage != null && outlinePage.getControl() != null) {
            outlinePage.refresh(rootElement);
        }
    }
}
