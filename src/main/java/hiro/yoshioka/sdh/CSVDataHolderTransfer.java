/*
 * Clipboard transfer type for CSVRecordDataHolder. javaToNative serializes the holder with Java
 * serialization and hands the bytes to ByteArrayTransfer, and nativeToJava reads those bytes back
 * and deserializes them. Callers share the one instance from getInstance, whose type name is
 * registered once when the class loads.
 */
package hiro.yoshioka.sdh;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Carries a CSVRecordDataHolder through the clipboard as its serialized bytes.
 */
public class CSVDataHolderTransfer extends ByteArrayTransfer {

	private static final CSVDataHolderTransfer instance = new CSVDataHolderTransfer(
			"hiro.yoshioka.sdh.CSVRecordDataHolder");

	private final String fTypeName;

	private final int fTypeId;

	protected CSVDataHolderTransfer(String typeName) {
		fTypeName = typeName;
		// registerType maps the type name to the platform's transfer ID.
		fTypeId = registerType(typeName);
	}

	public static CSVDataHolderTransfer getInstance() {
		return instance;
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { fTypeName };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { fTypeId };
	}

	@Override
	protected boolean validate(Object object) {
		return object instanceof CSVRecordDataHolder;
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		// Any other object, or an unsupported data type, is ignored and nothing is written.
		if (!validate(object) || !isSupportedType(transferData)) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oout = new ObjectOutputStream(out);
			oout.writeObject(object);
			// Closing flushes the object stream, so toByteArray gets the complete serialized form.
			oout.close();
			super.javaToNative(out.toByteArray(), transferData);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		// Null when the clipboard holds no data of this type.
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}
		try {
			return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
