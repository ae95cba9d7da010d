/*
 * Supplies table rows from a StringRecordDataHolder input; a runtime failure, such as another
 * input type, is printed and yields null.
 */
package hiro.yoshioka.sdh;

public class RDHTableContentProvider extends SDHTableContentProvider {

    public Object[] getElements(Object element) {
        try {
            return ((StringRecordDataHolder) element).getStringRecordData();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

}
