/*
 * Counts every character that Character.isWhitespace accepts, including tabs and line breaks, as
 * whitespace.
 */
package hiro.yoshioka.yaml.editors.text;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * Yaml空白判定
 *
 */
public class YamlWhitespaceDetector implements IWhitespaceDetector {

    /** 空白か？ */
    public boolean isWhitespace(char c) {
        return Character.isWhitespace(c);
    }
}
