/*
 * Lets an implementer report and switch its support for diff display.
 */
package hiro.yoshioka.sdh;

public interface IDiffSupport {
    boolean supportDiff();

    void setSupportDiff(boolean flag);
}
