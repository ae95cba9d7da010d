/*
 * Colours a whole partition with one fixed TextAttribute. As damager it reports the entire
 * partition as damaged on any change, and as repairer it adds one style range over that same
 * region, so every edit repaints the full partition with the foreground, background and style
 * given at construction.
 */
package hiro.yoshioka.yaml.editors.text;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.swt.custom.StyleRange;

/**
 * パーティション全体を一つのTextAttributeで彩色するダメージャ・リペアラ
 *
 */
public class NonRuleBasedDamagerRepairer implements IPresentationDamager, IPresentationRepairer {

    /** 彩色属性 */
    private final TextAttribute fAttribute;

    /** コンストラクタ */
    public NonRuleBasedDamagerRepairer(TextAttribute attribute) {
        // The attribute is required: createPresentation reads its colours and style on every
        // repair.
        this.fAttribute = attribute;
    }

    /** ドキュメント設定 */
    public void setDocument(IDocument document) {
    }

    /** パーティション全体がダメージ領域 */
    public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent event, boolean documentPartitioningChanged) {
        // The event and the partitioning flag are ignored, so even a one-character edit re-colours
        // the whole partition.
        return partition;
    }

    /** パーティション全体を彩色 */
    public void createPresentation(TextPresentation presentation, ITypedRegion region) {
        // One range spans the whole region; for example, a partition at offset 10 with length 5
        // gets a single range over characters 10 to 14.
        presentation.addStyleRange(new StyleRange(region.getOffset(), region.getLength(),
                fAttribute.getForeground(), fAttribute.getBackground(), fAttribute.getStyle()));
    }
}
