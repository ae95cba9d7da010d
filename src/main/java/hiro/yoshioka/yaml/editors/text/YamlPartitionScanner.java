/*
 * Splits a YAML document into typed partitions: an end-of-document region, "---" lines, "- " up to
 * ":", "#" comments, "!" tags and quoted strings, with all other text left in the default
 * partition. RuleBasedPartitionScanner tries these predicate rules in list order at each offset
 * and the first match wins, so reordering them changes which partition overlapping text gets.
 * YAML_PARTITION_TYPES lists every token type the rules produce, and YamlConfiguration builds its
 * content types from it.
 */
package hiro.yoshioka.yaml.editors.text;

import hiro.yoshioka.util.LineSeparatorEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Yamlドキュメント・パーティション
 *
 */
public class YamlPartitionScanner extends RuleBasedPartitionScanner {

    /** Yamlブロック（---） */
    public final static String YAML_BLOCK = "__yaml_block__";

    /** Yamlハッシュブロック（  - か  : , 前半） */
    public final static String YAML_A_HASH_BLOCK = "__yaml_a_hash_block__";

    /** Yamlドキュメント End */
    public final static String YAML_EOF = "__yaml_the_eof__";

    /** Yaml 型情報 */
    public final static String YAML_TYPE_DEF = "__yaml_type_def__";

    /** Yaml 文字 */
    public final static String YAML_QUOTE_DEF = "__yaml_quote_def__";

    /** Yaml コメント */
    public final static String YAML_COMMENT = "__yaml_comment__";

    /** Configuration用パーティションタイプ */
    public final static String[] YAML_PARTITION_TYPES = {
        YAML_EOF,
        YAML_BLOCK,
        YAML_A_HASH_BLOCK,
        YAML_COMMENT,
        YAML_TYPE_DEF,
        YAML_QUOTE_DEF
    };

    /**
     * コンストラクタ
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public YamlPartitionScanner() {

        List<IPredicateRule> rulesList = new ArrayList<IPredicateRule>();

        /* ... で Yamlドキュメント End (\n, \r)*/
        rulesList.add(new MultiLineRule("...\n", "\0", new Token(YAML_EOF), (char)0, true));
        // Two rules cover a "..." line ended by either "\n" or "\r". The end sequence is a NUL
        // character and breaksOnEOF is true, so the partition runs to the end of the document.
        rulesList.add(new MultiLineRule("...\r", "\0", new Token(YAML_EOF), (char)0, true));

        /* --- 開始   */
        IToken blockToken = new Token(YAML_BLOCK);
        // The same block token is used for both line-separator values, so a "---" line is
        // recognised with either ending.
        rulesList.add(new SingleLineRule("---", LineSeparatorEnum.CR.getLineSeparator(), blockToken));
        rulesList.add(new SingleLineRule("---", LineSeparatorEnum.LF.getLineSeparator(), blockToken));

        /* - 以降 : 以前 */
        IToken a_hash_blockToken = new Token(YAML_A_HASH_BLOCK);
        // Starts at "- " and ends at the next ":" on the same line.
        rulesList.add(new SingleLineRule("- ", ":", a_hash_blockToken));

        /* # 以降コメント   */
        IToken commentToken = new Token(YAML_COMMENT);
        // Runs from "#" to the end of the line.
        rulesList.add(new EndOfLineRule("#", commentToken));

        /* ! Yaml型定義     */
        IToken typeDefToken = new Token(YAML_TYPE_DEF);
        // A tag runs from "!" to the next space.
        rulesList.add(new SingleLineRule("!", " ", typeDefToken));

        /* " '	Yaml文字定義 */
        IToken quoteToken = new Token(YAML_QUOTE_DEF);
        // Both quote styles produce the same token, so they form one partition type.
        rulesList.add(new SingleLineRule("\"", "\"", quoteToken));
        rulesList.add(new SingleLineRule("'", "'", quoteToken));

        /* パーティションスキャナに設定 */
        setPredicateRules(rulesList.toArray(new IPredicateRule[rulesList.size()]));
    }
}
