/*
 * Supplies a viewer's rows from a StringRecordDataHolder input. Any other input gives no rows, and
 * the provider keeps no state.
 */
package hiro.yoshioka.sdh;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows (StringRecordData[]) of a StringRecordDataHolder input.
 */
public class SDHTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof StringRecordDataHolder) {
			return ((StringRecordDataHolder) inputElement).getStringRecordData();
		}
		// A null input also ends up here, because instanceof is false for null.
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
