/*
 * Wraps any object as the pair data of a string record; createCopy returns a new wrapper holding
 * the same object reference.
 */
package hiro.yoshioka.sdh;

public class DefaultStringRecordPairData<T> extends StringRecordPairData {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3589958559616643570L;

    private T pairData;

    public DefaultStringRecordPairData(T pairData) {
        this.pairData = pairData;
    }

    public StringRecordPairData createCopy() {
        return new DefaultStringRecordPairData<T>(pairData);
    }

    public T getPairData() {
        return pairData;
    }

}
