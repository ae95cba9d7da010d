/*
 * Builds the scanner used for the default partition, whose only rule reports runs of whitespace;
 * any other character falls through to the scanner's default return token. An exception while
 * building the rules is printed and swallowed, so the editor still opens.
 */
package hiro.yoshioka.yaml.editors.text;

import java.util.Vector;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * Yaml構成コードチェック
 *
 */
public class YamlCodeScanner extends RuleBasedScanner {

    public YamlCodeScanner() {

        try {
            Vector<IRule> rules = new Vector<IRule>();

            /* 空白判定 */
            rules.add(new WhitespaceRule(new YamlWhitespaceDetector()));

            // setRules takes an array, so the collected rules are copied into one sized to match.
            IRule[] result = new IRule[rules.size()];
            rules.copyInto(result);

            setRules(result);

        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
