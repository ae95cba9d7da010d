package hiro.yoshioka.sdh;

/**
 * The label provider calls isHyperLinkColumn for every cell to choose link text and blue
 * foreground.
 */
public interface IRDHHyperLinkAction {

    /**
     * 0-originated
     * 
     * @category hyperlink
     */
    Integer[] getHyperLinkIndex();

    /** @category hyperlink */
    void activateHyperLink(CSVRecordDataHolder cdh, int col, int row);

    /** @category hyperlink */
    boolean isHyperLinkColumn(int colIdx);

}
