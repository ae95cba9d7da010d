/*
 * Configures the YAML source viewer: it tells the viewer which partition types exist, supplies one
 * shared double-click strategy and an annotation hover, and builds the presentation reconciler
 * that styles each partition. The types come from YamlPartitionScanner.YAML_PARTITION_TYPES plus
 * the default type, and getPresentationReconciler registers one damager/repairer for each of those
 * seven types. A type added to the scanner therefore also needs an entry in the reconciler, or its
 * partitions get no styling from it.
 */
package hiro.yoshioka.yaml.editors.text;

import hiro.yoshioka.util.ColorNameEnum;
import hiro.yoshioka.util.ColorUtil;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.DefaultAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;

/**
 * Yamlコンフィグレーション
 *
 */
public class YamlConfiguration extends SourceViewerConfiguration {

    /**
     * シングルトークンスキャナ
     *
     */
    static class SingleTokenScanner extends BufferedRuleBasedScanner {

        /**
         * コンストラクタ
         */
        public SingleTokenScanner(TextAttribute attribute) {
            // The scanner has no rules, so every character returns this token and the whole
            // partition is drawn with the one attribute passed in.
            setDefaultReturnToken(new Token(attribute));
        }
    }

    /** デフォルト・パーティション・タイプ */
    private final static String DFTL_PARTITION_TYPE = IDocument.DEFAULT_CONTENT_TYPE;

    /** ダブルクリックストラテジー */
    private YamlDoubleClickStrategy doubleClickStrategy;

    /** コンストラクタ */
    public YamlConfiguration() {
    }

    /** アノテーションホバー */
    public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
        return new DefaultAnnotationHover(true);
    }

    /** コンテンツタイプ設定 */
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {

        /* コンテンツタイプ・リスト初期化 */
        String[] types = new String[YamlPartitionScanner.YAML_PARTITION_TYPES.length + 1];

        /* デフォルト・パーティション・タイプ */
        types[0] = DFTL_PARTITION_TYPE;

        /* Yamlパーティショナ・タイプ */
        for(int i=0; i<YamlPartitionScanner.YAML_PARTITION_TYPES.length;i++) {
            // Scanner types are shifted by one to leave index 0 for the default type; with the six
            // current types the array has 7 slots, YAML_EOF at 1 and YAML_QUOTE_DEF at 6.
            types[i+1] = YamlPartitionScanner.YAML_PARTITION_TYPES[i];
        }

        return types;
    }

    /** ダブルクリックストラテジー */
    public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
        // Created on first request and then reused for every content type, since contentType is
        // not consulted.
        if (doubleClickStrategy == null)
            doubleClickStrategy = new YamlDoubleClickStrategy();

        return doubleClickStrategy;
    }

    /** プレゼンテーション生成 */
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {

        // For each partition type the same object is registered as both damager and repairer, so
        // the region that is recomputed is the region that is restyled.
        PresentationReconciler reconciler = new PresentationReconciler();

        /* ThE END */
        DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new SingleTokenScanner(new TextAttribute(ColorUtil.getColor(ColorNameEnum.GRAY))));
        // Everything after a "..." end-of-document line is drawn gray.
        reconciler.setDamager(dr, YamlPartitionScanner.YAML_EOF);
        reconciler.setRepairer(dr, YamlPartitionScanner.YAML_EOF);

        /* Default */
        dr = new DefaultDamagerRepairer(new YamlCodeScanner());
        // YamlCodeScanner's tokens carry no TextAttribute, so DefaultDamagerRepairer falls back to
        // its default attribute and plain text keeps the viewer's normal style.
        reconciler.setDamager(dr, DFTL_PARTITION_TYPE);
        reconciler.setRepairer(dr, DFTL_PARTITION_TYPE);

        /* Yaml記述ブロック */
        NonRuleBasedDamagerRepairer bdr = new NonRuleBasedDamagerRepairer(new TextAttribute(ColorUtil.getColor(ColorNameEnum.SIMA)));
        // Lines starting with "---".
        reconciler.setDamager(bdr, YamlPartitionScanner.YAML_BLOCK);
        reconciler.setRepairer(bdr, YamlPartitionScanner.YAML_BLOCK);

        /* Yaml記述ハッシュ */
        NonRuleBasedDamagerRepairer ah_dr = new NonRuleBasedDamagerRepairer(new TextAttribute(ColorUtil.getColor(ColorNameEnum.NULL),null, SWT.BOLD | SWT.ITALIC));
        // Text from "- " up to ":" is drawn bold italic.
        reconciler.setDamager(ah_dr, YamlPartitionScanner.YAML_A_HASH_BLOCK);
        reconciler.setRepairer(ah_dr, YamlPartitionScanner.YAML_A_HASH_BLOCK);

        /* Yamlコメント */
        NonRuleBasedDamagerRepairer ndr = new NonRuleBasedDamagerRepairer(new TextAttribute(ColorUtil.getColor(ColorNameEnum.DELETE)));
        // Text from "#" to the end of the line.
        reconciler.setDamager(ndr, YamlPartitionScanner.YAML_COMMENT);
        reconciler.setRepairer(ndr, YamlPartitionScanner.YAML_COMMENT);

        /* Yaml型定義 */
        NonRuleBasedDamagerRepairer tdr = new NonRuleBasedDamagerRepairer(new TextAttribute(ColorUtil.getColor(ColorNameEnum.SELECTION),null, SWT.BOLD));
        // Tags starting with "!" up to the next space, drawn bold.
        reconciler.setDamager(tdr,  YamlPartitionScanner.YAML_TYPE_DEF);
        reconciler.setRepairer(tdr, YamlPartitionScanner.YAML_TYPE_DEF);

        /* Yaml文字定義 */
        NonRuleBasedDamagerRepairer qdr = new NonRuleBasedDamagerRepairer(new TextAttribute(ColorUtil.getColor(ColorNameEnum.CHANGE)));
        // Double- and single-quoted strings share one style because the scanner gives both the
        // same token.
        reconciler.setDamager(qdr,  YamlPartitionScanner.YAML_QUOTE_DEF);
        reconciler.setRepairer(qdr, YamlPartitionScanner.YAML_QUOTE_DEF);

        return reconciler;
    }
}
