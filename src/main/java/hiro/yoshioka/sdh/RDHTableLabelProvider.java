/*
 * Renders one column of a table whose rows are StringRecordData arrays, choosing text, foreground
 * and background for each cell. JFace calls update for each cell. update first stores
 * backGroundColor from diff state, empty text, tag-like text or row parity. Then super.update
 * reads getText, getForeground and getBackground, so getBackground only returns what update
 * stored. Text resolves pair data first (flash, mark, difference), then hyperlink columns, then
 * plain text, and empty text shows as "<NULL>". Row parity comes from OptimizedIndexSearcher,
 * which remembers where it last found a row.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.sdh.diff.DiffElementType;
import hiro.yoshioka.sdh.pair.DifferenceStringData;
import hiro.yoshioka.sdh.pair.FlashStringData;
import hiro.yoshioka.sdh.pair.MarkStringData;
import hiro.yoshioka.sdh.pair.MarkType;
import hiro.yoshioka.util.ColorNameEnum;
import hiro.yoshioka.util.ColorUtil;
import hiro.yoshioka.util.StringUtil;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TableItem;

public class RDHTableLabelProvider extends ColumnLabelProvider {
    CDHTableViewer v;
    int colIdx;
    /**
     * Read from the viewer once, in the constructor; later changes on the viewer are not seen
     * here.
     */
    final boolean supportDiff;
    /**
     * Cached not-null flag for this column. It stays null, and the lookup is retried, until the
     * viewer has a CSVRecordDataHolder.
     */
    private Boolean isNotNull;
    int[] percentIdx;
    private OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();
    boolean even = true;
    /**
     * Written by update just before super.update reads it through getBackground; null means the
     * default background.
     */
    org.eclipse.swt.graphics.Color backGroundColor;
    org.eclipse.swt.graphics.Color foreGroundColor;

    public RDHTableLabelProvider(CDHTableViewer view, int colIdx) {
        this.v = view;
        this.supportDiff = this.v.supportDiff();
        this.colIdx = colIdx;
    }

    /**
     * A FlashStringData pair, and a MarkStringData pair in column 0, skip all special handling and
     * drop to the plain-text step at the end. Because the branches are an else-if chain, hyperlink
     * formatting applies only to cells whose pair is none of the checked types.
     */
    public String getText(Object element) {
        StringRecordData[] datum = (StringRecordData[]) element;
        if (datum[colIdx].getPair() instanceof FlashStringData) {
        } else if (datum[colIdx].getPair() instanceof MarkStringData) {
            MarkStringData mark = (MarkStringData) datum[colIdx].getPair();
            // Without a note the result is the UP or DOWN character, a space and the value. With a
            // note it is the value, then the character and the note in braces. For example, value
            // 10 with note x gives "10 {c x}", where c is that character.
            if (colIdx > 0) {
                switch (mark.getMark()) {
                case UP:
                    if (StringUtil.isEmpty(mark.getNote())) {
                        return new StringBuilder("").append((char) 8593).append(" ").append(datum[colIdx].getString())
                                .toString();
                    }
                    return new StringBuilder(String.valueOf(datum[colIdx].getString())).append(" {").append((char) 8593).append(" ")
                            .append(mark.getNote()).append("}").toString();
                case DOWN:
                    if (StringUtil.isEmpty(mark.getNote())) {
                        return new StringBuilder("").append((char) 8595).append(" ").append(datum[colIdx].getString())
                                .toString();
                    }
                    return new StringBuilder(String.valueOf(datum[colIdx].getString())).append(" {").append((char) 8595).append(" ")
                            .append(mark.getNote()).append("}").toString();
                default:
                    return datum[colIdx].getString();
                }
            }
        } else if (supportDiff && (datum[colIdx].getPair() instanceof DifferenceStringData)) {
            DifferenceStringData d = (DifferenceStringData) datum[colIdx].getPair();
            // CHANGE appends the pair's toString to the value, and ADDITION tags only column 0
            // with "[+]". Other kinds drop to plain text.
            switch (d.fDifferenceKind) {
            case CHANGE:
                return new StringBuilder(String.valueOf(datum[colIdx].getString())).append(d).toString();
            case ADDITION:
                if (colIdx == 0) {
                    return new StringBuilder(String.valueOf(datum[colIdx].getString())).append("[+]").toString();
                }
                return datum[colIdx].getString();
            }
        } else if (this.v.isHyperLinkColumn(colIdx)) {
            // Only rows other than the first selected element get DefaultHyperLinkAction's display
            // form; the selected row shows its raw value.
            if (datum != v.getStructuredSelection().getFirstElement()) {
                String str = DefaultHyperLinkAction.getDisplayString(datum[colIdx].getString());
                if (str.length() == 0) return "<NULL>";
                return str;
            }
        }

        String str = datum[colIdx].getString();
        if (str.length() == 0) return "<NULL>";

        return str;
    }

    /**
     * Reports false while the not-null state is unknown, so no red null marking happens until the
     * holder can be asked.
     */
    private boolean isNotNull() {
        if (this.isNotNull == null) {
            CSVRecordDataHolder cdh = v.getCDH();
            if (cdh != null) {
                this.isNotNull = cdh.isNotNullIdx(this.colIdx);
            }
        }

        if (this.isNotNull == null) return false;
        return this.isNotNull.booleanValue();
    }

    /**
     * Priority order: an unselected, non-null hyperlink cell is blue; a null value in a not-null
     * column is red; an UP mark is red and a DOWN mark is blue; anything else uses the inherited
     * color.
     */
    public org.eclipse.swt.graphics.Color getForeground(Object element) {
        StringRecordData[] datum = (StringRecordData[]) element;
        if (v.isHyperLinkColumn(colIdx)) {
            if (datum != v.getStructuredSelection().getFirstElement() && (!datum[colIdx].isNullValue())) {
                return v.getTable().getDisplay().getSystemColor(SWT.COLOR_BLUE);
            }
        }

        if (isNotNull() && datum[colIdx].isNullValue()) return v.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);

        if (datum[colIdx].getPair() instanceof MarkStringData) {
            MarkStringData mark = (MarkStringData) datum[colIdx].getPair();
            switch (mark.getMark()) {
            case UP:
                return v.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
            case DOWN:
                return v.getTable().getDisplay().getSystemColor(SWT.COLOR_BLUE);
            }
        }

        return super.getForeground(element);
    }

    public org.eclipse.swt.graphics.Color getBackground(Object element) {
        return this.backGroundColor;
    }

    /**
     * Returns without touching the cell when the row array is shorter than colIdx + 1. With diff
     * support on, an ADDITION, CHANGE or DELETION pair sets the diff color and skips the checks
     * below.
     */
    public void update(ViewerCell cell) {
        boolean normal = true;
        TableItem item = (TableItem) cell.getItem();
        StringRecordData[] items = (StringRecordData[]) item.getData();
        if (items.length <= colIdx) return;

        if (supportDiff) {
            if (items[colIdx].getPair() != null) {
                if (items[colIdx].getPair() instanceof DifferenceStringData) {
                    DifferenceStringData d = (DifferenceStringData) items[colIdx].getPair();
                    switch (d.fDifferenceKind) {
                    case ADDITION:
                        this.backGroundColor = ColorUtil.getColor(ColorNameEnum.ADD);
                        normal = false;
                        break;
                    case CHANGE:
                        normal = false;
                        this.backGroundColor = ColorUtil.getColor(ColorNameEnum.CHANGE);
                        break;
                    case DELETION:
                        normal = false;
                        this.backGroundColor = ColorUtil.getColor(ColorNameEnum.DELETE);
                        break;
                    }
                }
            }
        }

        // Empty text gets the NULL color, and text wrapped in angle brackets such as "<tag>" gets
        // the TAG color. Other cells alternate: even rows get null (the default) and odd rows get
        // SIMA.
        if (normal) {
            String str = items[colIdx].getString();
            if (str.length() == 0) {
                this.backGroundColor = ColorUtil.getColor(ColorNameEnum.NULL);
            } else if (str.startsWith("<") && str.endsWith(">")) {
                this.backGroundColor = ColorUtil.getColor(ColorNameEnum.TAG);
            } else {
                if (searcher.isEven(item)) {
                    this.backGroundColor = null;
                } else {
                    this.backGroundColor = ColorUtil.getColor(ColorNameEnum.SIMA);
                }
            }
        }

        // Must run last, because it reads the backGroundColor set above through getBackground.
        super.update(cell);
    }

    /** Finds whether a row index is even, looking near the last found index first. */
    private class OptimizedIndexSearcher {
        /**
         * Kept between calls so that cells updated in row order are found within the short forward
         * window.
         */
        private int lastIndex = 0;

        /**
         * Scans the ten rows starting at lastIndex first. For example, with lastIndex 4 and the
         * item at row 7, it stops at 7, stores 7 and returns false.
         */
        public boolean isEven(TableItem item) {
            try {
                TableItem[] items = item.getParent().getItems();
                for (int i = lastIndex; i < items.length && lastIndex + 10 > i; i++) {
                    if (items[i] == item) {
                        lastIndex = i;
                        if (lastIndex % 2 == 0) return true;
                        return false;
                    }
                }

                for (int i = lastIndex; i < items.length && lastIndex - 10 > i; i--) {
                    if (items[i] == item) {
                        lastIndex = i;
                        if (lastIndex % 2 == 0) return true;
                        return false;
                    }
                }

                // A full scan from row 0 finds rows outside that window. For example, with
                // lastIndex 4 and the item at row 2, it returns true and resets lastIndex to 2.
                for (int i = 0; i < items.length; i++) {
                    if (items[i] == item) {
                        lastIndex = i;
                        if (lastIndex % 2 == 0) return true;
                        return false;
                    }
                }
                // An item not found among its parent's items counts as odd, so its cell gets the
                // SIMA background.
                return false;
            } catch (Exception e) {
                System.err.println("last=" + lastIndex + "/" + "len=");
                e.printStackTrace();
                return false;
            }
        }
    }

}
