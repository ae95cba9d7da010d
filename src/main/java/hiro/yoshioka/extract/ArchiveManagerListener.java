package hiro.yoshioka.extract;

/**
 * アーカイブ処理リスナー
 */
public interface ArchiveManagerListener {

    /**
     * アーカイブ処理の結果が格納されている完了通知リスナー
     * 
     * @param ret
     */
    public void doneExtract(boolean ret);

    /**
     * アーカイブ_展開処理中通知リスナー
     * @param name
     */
    public void locationOfExtract(String name);
}
