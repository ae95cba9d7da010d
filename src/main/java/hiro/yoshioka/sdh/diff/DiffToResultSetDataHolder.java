/*
 * Marks cell-level differences between record holders and counts updates, inserts and deletes. A
 * caller first calls one of the diffConfigure overloads, which stores the holders and resets every
 * cell pair. The caller then calls diff() and reads the sums or getDiffInfomation. With only a
 * left holder, each row's "Operation" value drives the marks. With both holders, rows whose key
 * columns agree are compared column by column, and rows left unpaired count as deletions on the
 * left and insertions on the right.
 */
package hiro.yoshioka.sdh.diff;

import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.FlashStringData;
import hiro.yoshioka.util.Util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiffToResultSetDataHolder {
	public static enum REMARK_STAMP {
		STRUCT, VALUE;
		public boolean isStruct() {
		    return STRUCT.equals(this);
		}
	};

	protected Log fLogger = LogFactory.getLog(getClass());

	/**
	 * Column indexes that must hold equal values for a left row and a right row to be paired.
	 */
	int[] fDifferenceKeys;
	StringRecordDataHolder fLeftTarget;
	StringRecordDataHolder fRightTarget;

	/**
	 * Totals filled by diff(); init() zeroes them at the start of each run, so repeated runs do
	 * not accumulate.
	 */
	int sumDelete;
	int sumInsert;

	/**
	 * In the two-sided path this grows once per differing column, so one paired row with three
	 * changed columns adds 3; in the one-sided path it grows once per "U" row.
	 */
	int sumUpdate;

	/**
	 * Only stored and returned here; diff() does not read it.
	 */
	private REMARK_STAMP remark = REMARK_STAMP.VALUE;

	private boolean case_insensitive;

	/**
	 * One-sided setup: every pair becomes a NO_CHANGE FlashStringData. diff() takes the one-sided
	 * path only while fRightTarget is null, and this method does not reset it.
	 */
	public void diffConfigure(StringRecordDataHolder target) {
		fLeftTarget = target;
		fLeftTarget.setPairAll(new FlashStringData(DiffElementType.NO_CHANGE));
	}

	public StringRecordDataHolder getLeftTarget() {
		return fLeftTarget;
	}

	public StringRecordDataHolder getRightTarget() {
		return fRightTarget;
	}

	public void diffConfigure(StringRecordDataHolder targetLeft,
								StringRecordDataHolder targetRight,
								int[] matchKeys) {
		fRightTarget = targetRight;
		fLeftTarget = targetLeft;
		fDifferenceKeys = matchKeys;
		// Logging only: an index outside either header throws and is swallowed, so the pair reset
		// below still runs.
		try {
			String[] leftHeader = fLeftTarget.getKey();
			String[] rightHeader = fRightTarget.getKey();
			for (int keyIndex : matchKeys) {
				fLogger.debug(new StringBuilder(" LEFT DIFF COLUMN[").append(leftHeader[keyIndex]).append("]").toString());
				fLogger.debug(new StringBuilder(" RIGHT DIFF COLUMN[").append(rightHeader[keyIndex]).append("]").toString());
			}
		} catch (Exception e) {

		}

		// Every cell starts as ADDITION; match() overwrites the cells of paired rows, so a row
		// whose column 0 is still ADDITION after diff() was never paired.
		fLeftTarget.setPairAll(new DifferenceStringData(DiffElementType.ADDITION));
		fRightTarget.setPairAll(new DifferenceStringData(DiffElementType.ADDITION));
	}

	/**
	 * Affects key and value comparisons in the two-sided path only; diffEach compares without it.
	 */
	public void setCase_insensitive(boolean case_insensitive) {
		this.case_insensitive = case_insensitive;
	}

	/**
	 * R列の値が連続している場合のみ、2行の6列目以降の差分を付ける。
	 */
	private void diffEach(int row1, int row2) {
		// The rows are compared only when their "R" values are consecutive: 7 and 8 qualify, 7 and
		// 9 do not. A read failure returns with no marks.
		try {
			int r1 = fLeftTarget.getIntDataDefaultZero(row1, "R");
			int r2 = fLeftTarget.getIntDataDefaultZero(row2, "R");
			if (r1 + 1 != r2) {
				return;
			}
		} catch (RuntimeException e) {
			return;
		}

		String[] keys = fLeftTarget.getKey();

		// Columns before index 5 are never compared; each differing column is marked CHANGE on
		// both rows, and each row records the other row's value.
		for (int i = 5; i < keys.length; i++) {
			if (!Util.matchCanNull(fLeftTarget.getRow(row1)[i], fLeftTarget
					.getRow(row2)[i])) {
				((DifferenceStringData) fLeftTarget.getPair(row1, i))
						.changeKind(fLeftTarget.getRow(row2)[i],
								DiffElementType.CHANGE);
				((DifferenceStringData) fLeftTarget.getPair(row2, i))
						.changeKind(fLeftTarget.getRow(row1)[i],
								DiffElementType.CHANGE);
			}
		}
	}

	private void init() {
		sumDelete = 0;
		sumInsert = 0;
		sumUpdate = 0;
	}

	public void diff() {

		init();

		// 右側がなければ、操作情報(Operation)のマークを反映させる。
		if (fRightTarget == null) {

			for (int i = 0; i < fLeftTarget.getRowCount(); i++) {

				String Operation = fLeftTarget.getStringData(i, "Operation");
				// Column 3 carries the mark: "I" means addition, "U" means change and "D" means
				// deletion; any other value is printed and not counted.
				if ("I".equals(Operation)) {
					((DifferenceStringData) fLeftTarget.getPair(i, 3))
							.changeKind(DiffElementType.ADDITION);
					sumInsert++;
				} else if ("U".equals(Operation)) {
					((DifferenceStringData) fLeftTarget.getPair(i, 3))
							.changeKind(DiffElementType.CHANGE);
					// A "U" row is compared with the following row, and diffEach marks them only
					// when their R values are consecutive.
					if (i + 1 < fLeftTarget.getRowCount()) {
						diffEach(i, i + 1);
					}
					sumUpdate++;
				} else if ("D".equals(Operation)) {
					((DifferenceStringData) fLeftTarget.getPair(i, 3))
							.changeKind(DiffElementType.DELETION);
					sumDelete++;
				} else {
					System.out.println(new StringBuilder(
								"bagu???????????? [").append(Operation).append("]").toString());
				}
			}

			return;
		}

		// 評価対象が一致する左右の行を探して比較する。
		int ir = 0;
		// Every left row is tested against every right row from index ir, which stays 0, so one
		// row can pair with several counterparts and be marked by each.
		for (int i = 0; i < fLeftTarget.getRowCount(); i++) {
			for (int j = ir; j < fRightTarget.getRowCount(); j++) {
				if (matchDifferenceKeys(i, j)) {
					// 項目一致でmatch
					match(fLeftTarget.getKey(), i, j);
				}
			}
		}

		// Rows never paired still carry ADDITION in column 0; on the left they count as deletions
		// and on the right as insertions.
		for (int i = 0; i < fLeftTarget.getRowCount(); i++) {
			if (((DifferenceStringData) fLeftTarget.getPair(i, 0)).fDifferenceKind == DiffElementType.ADDITION) {
				sumDelete++;
			}
		}

		for (int i = 0; i < fRightTarget.getRowCount(); i++) {
			if (((DifferenceStringData) fRightTarget.getPair(i, 0)).fDifferenceKind == DiffElementType.ADDITION) {
				sumInsert++;
			}
		}

	}

	public int getSumDelete() {
		return sumDelete;
	}

	public int getSumInsert() {
		return sumInsert;
	}

	public int getSumUpdate() {
		return sumUpdate;
	}

	public void setRemarks(REMARK_STAMP remark) {
		this.remark = remark;
	}

	public REMARK_STAMP getRemarks() {
		return remark;
	}

	public String getDiffInfomation() {
		// Example: 2 updates, 10 inserts and 0 deletes give "Update:002 Insert:010 Delete:000".
		if (sumDelete == 0 && sumInsert == 0 && sumUpdate == 0) {
			return "No Deifference";
		} else {
			return String.format("Update:%03d Insert:%03d Delete:%03d",
					sumUpdate, sumInsert, sumDelete);
		}
	}

	/**
	 * LEFTとRIGHTの先頭列以外の全項目を比較し、差分を生成する。
	 */
	private boolean match(String[] mkeys, int thisIndex, int targetIndex) {
		// Column 0 always gets NO_CHANGE on both sides. Every other column gets CHANGE, with the
		// counterpart's value, or NO_CHANGE. The result is always true.
		for (int i = 0; i < mkeys.length; i++) {
			if (i != 0 && !Util.matchCanNull(fLeftTarget.getRow(thisIndex)[i],
					fRightTarget.getRow(targetIndex)[i], case_insensitive)) {
				((DifferenceStringData) fLeftTarget.getPair(thisIndex, i))
						.changeKind(fRightTarget.getRow(targetIndex)[i],
								DiffElementType.CHANGE);
				((DifferenceStringData) fRightTarget.getPair(targetIndex, i))
						.changeKind(fLeftTarget.getRow(thisIndex)[i],
								DiffElementType.CHANGE);
				sumUpdate++;
			} else {
				((DifferenceStringData) fLeftTarget.getPair(thisIndex, i))
						.changeKind(DiffElementType.NO_CHANGE);
				((DifferenceStringData) fRightTarget.getPair(targetIndex, i))
						.changeKind(DiffElementType.NO_CHANGE);
			}
		}
		return true;
	}

	/**
	 * 左右のレコードの評価対象が一致しているかどうかを返す。
	 */
	private boolean matchDifferenceKeys(int thisIndex, int targetIndex) {
		// Every listed key column must match, and the first mismatch returns false. An empty key
		// array, or any exception such as a bad index, leaves the rows counted as matched.
		try {
			for (int i = 0; i < fDifferenceKeys.length; i++) {
				String left = fLeftTarget.getRow(thisIndex)[fDifferenceKeys[i]];
				String right = fRightTarget.getRow(targetIndex)[fDifferenceKeys[i]];
				boolean ret = Util.matchCanNull(left, right, case_insensitive);
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(String
							.format("  ROW[LEFT:%03d RIGHT:%03d][%s][%s][%b]",
									thisIndex, targetIndex, left, right, ret));
				}
				if (!ret) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The summary string doubles as the text shown by DiffCatalog.
		return getDiffInfomation();
	}

}
