/*
 * Exposes one shared instance through getInstance and passes the holder's class name to the parent
 * constructor.
 */
package hiro.yoshioka.sdh;

/**
 * Carries a ResultSetDataHolder through the clipboard as its serialized bytes.
 */
public class ResultSetDataHolderTransfer extends CSVDataHolderTransfer {

	private static final ResultSetDataHolderTransfer instance = new ResultSetDataHolderTransfer();

	private ResultSetDataHolderTransfer() {
		super("hiro.yoshioka.sdh.ResultSetDataHolder");
	}

	public static ResultSetDataHolderTransfer getInstance() {
		return instance;
	}

	@Override
	protected boolean validate(Object object) {
		// Subclasses such as ResultSetDataHolder2 are accepted, while plain CSVRecordDataHolder
		// objects are refused.
		return object instanceof ResultSetDataHolder;
	}
}
