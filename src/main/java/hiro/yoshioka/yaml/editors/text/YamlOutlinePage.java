/*
 * Shows a tree of YAML elements in the outline view. createControl attaches a TreeViewer with a
 * content provider that walks IYamlElement parents and children and a label provider that renders
 * map elements; refresh swaps in a new root and redraws. refresh reads the viewer field that
 * createControl assigns, so it must not be called before the control exists. The root element
 * itself is not shown: its children are the top-level rows.
 */
package hiro.yoshioka.yaml.editors.text;

import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.yaml.dom.IYamlElement;
import hiro.yoshioka.yaml.dom.IYamlMapElement;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Yamlエディターアウトライン表示用ページ
 *
 */
@SuppressWarnings({ "restriction" })
public class YamlOutlinePage extends ContentOutlinePage {

    /** ツリービューア */
    TreeViewer viewer;

    /** ツリールート */
    private IYamlElement rootObject;

    /** エディター */
    private YamlTextEditor editor;

    /** アウトライン生成 */
    public YamlOutlinePage(YamlTextEditor editor) {
        this.editor = editor;
    }

    /** 対応するコントロール生成 */
    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);

        viewer = getTreeViewer();
        viewer.setContentProvider(new YamlContentProvider());
        viewer.setLabelProvider(new YamlLabelProvider());

        // rootObject is still null here, and the content provider answers a null input with an
        // empty array, so the tree starts empty.
        viewer.setInput(rootObject);

        refresh(null);
    }

    // Replaces the tree's root with targetObj (null clears it) and rebuilds the tree fully
    // collapsed.
    public void refresh(IYamlElement targetObj) {

        /* コントロール破棄済みなら return */
        if (this.viewer.getTree().isDisposed()) {
            // The outline can outlive its widget, and touching a disposed tree would throw.
            return;
        }

        try {
            TreeViewer viewer = getTreeViewer();
            // The tree is hidden while edits are cancelled, nodes collapsed and input reloaded, so
            // the intermediate states are not painted.
            viewer.getTree().setVisible(false);
            viewer.cancelEditing();
            viewer.collapseAll();

            rootObject = targetObj;

            viewer.setInput(rootObject);
            viewer.refresh();
            viewer.getTree().setVisible(true);

        } catch (Throwable err) {
            // After any failure the tree is shown again so it does not stay hidden, then one more
            // cancel-and-refresh is tried and a second failure is only printed.
            err.printStackTrace();
            viewer.getTree().setVisible(true);

            try {
                viewer.cancelEditing();
                viewer.refresh();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * YamlContentProvider
     *
     * Yaml要素をツリーに展開するコンテンツプロバイダ
     *
     */
    private class YamlContentProvider implements ITreeContentProvider {

        /** 子要素取得 */
        public Object[] getChildren(Object parentElement) {

            // Anything that is not an IYamlElement, including a null input, has no children.
            if (parentElement instanceof IYamlElement) {

                /* Yamlエレメント */
                IYamlElement iyaml = (IYamlElement)parentElement;

                /* 自分の子供要素 */
                return iyaml.getChildren();
            }

            return new Object[0];
        }

        /** 親要素取得 */
        public Object getParent(Object element) {
            if (element instanceof IYamlElement) {

                /* Yamlエレメント */
                IYamlElement iyaml = (IYamlElement)element;

                /* 親要素 */
                return iyaml.getParent();
            }
            return null;
        }

        /** 子要素持っているか？ */
        public boolean hasChildren(Object element) {
            if (element instanceof IYamlElement) {
                /* Yamlエレメント */
                IYamlElement iyaml = (IYamlElement)element;

                // YAML elements answer through hasChild rather than by counting their children.
                return iyaml.hasChild();
            }

            // Since getChildren gives an empty array for every non-YAML object, this branch always
            // yields false.
            if (getChildren(element).length != 0) {
                return true;
            }

            return false;
        }

        /** エレメント取得 */
        public Object[] getElements(Object inputElement) {
            // Top-level rows are the children of the input, which is why the root itself never
            // appears.
            return getChildren(inputElement);
        }

        /** インプットが変更された場合に呼び出される */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        /** 破棄時に呼び出される */
        public void dispose() {
        }
    }

    /**
     * YamlLabelProvider
     *
     */
    private class YamlLabelProvider extends StyledCellLabelProvider {

    	@Override
    	public void update(ViewerCell cell) {
    		Object element = cell.getElement();
    		StyledString styledString = null;

    		// Only map elements get text; a leaf with key "name" and String value "foo" reads
    		// "name [foo] [String]", and a null value gives "name [NULL]".
    		if(element instanceof IYamlMapElement) {
    			IYamlMapElement yaml = (IYamlMapElement)element;

    			/* Keyの設定 */
    			styledString = new StyledString(StringUtil.nvl(yaml.getKey()));

    			/* 詳細の表示  */
    			if(yaml.getValue()==null) {

    				styledString.append(" [NULL]", StyledString.COUNTER_STYLER);

    			} else {
      		        /* 子供が居ない場合は値を表示し、続けて [Class名] */
    				if(!yaml.hasChild()) {
    					// The value's own text (via %s) is shown only for leaves, since a parent's
    					// content is visible in its child rows.
    					styledString.append(String.format(" [%s]",yaml.getValue()), StyledString.QUALIFIER_STYLER);
	    			}

    				// Every non-null value gets its class name; a value of class ArrayList adds "
    				// [ArrayList]".
    				styledString.append(String.format(" [%s]",yaml.getValue().getClass().getSimpleName()), StyledString.COUNTER_STYLER);
    			}
    		}

    		// Text and style ranges come from the same StyledString so the range offsets line up
    		// with the text.
    		cell.setText(styledString.toString());
    		cell.setStyleRanges(styledString.getStyleRanges());

    		// StyledCellLabelProvider paints the style ranges set on the cell.
    		super.update(cell);
    	}
    }
}
