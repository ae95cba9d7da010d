/*
 * On double click, scans left and then right from the selection start over letters, digits and
 * underscores, and selects the span found.
 */
package hiro.yoshioka.yaml.editors.text;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * Yamlダブルクリックストラテジー（カーソル位置の単語を選択）
 *
 */
public class YamlDoubleClickStrategy implements ITextDoubleClickStrategy {

    /** ダブルクリック */
    public void doubleClicked(ITextViewer viewer) {
        IDocument doc = viewer.getDocument();
        // Only the start of the current selection is used; its length is ignored.
        int pos = viewer.getSelectedRange().x;
        if (doc == null || pos < 0) {
            return;
        }
        try {
            int start = pos;
            while (start > 0 && isWordPart(doc.getChar(start - 1))) {
                start--;
            }
            int end = pos;
            while (end < doc.getLength() && isWordPart(doc.getChar(end))) {
                end++;
            }
            // Example: in "key_1: v" with the caret at 2, start falls to 0 and end stops at 5
            // before ':', selecting "key_1". Between two non-word characters the span is empty and
            // the selection collapses to the caret.
            viewer.setSelectedRange(start, end - start);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /** 単語の構成文字か？ */
    private boolean isWordPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
