package hiro.yoshioka.extract;

import java.io.File;

/**
 * アーカイブ管理クラス
 */
public interface IArchiveManager {

    /**
     * アーカイブ処理対象のファイルをセットする。
     * 
     * @param filePath String型 (フルパス)
     * @return boolean <tt>true </tt> ： ファイルセット完了<br>
     *                 <tt>false</tt> ： ファイルセット失敗<br>
     */
    public boolean setFile(String filePath);

    /**
     * アーカイブ処理結果パス(展開先)を取得する。
     * 
     * @return 設定された展開先を返す。（設定されていない場合null）
     */
    public String getExtractPath();

    /**
     * アーカイブ処理結果パス(展開先)を設定する。
     * 
     * @param path String型 (フルパス)
     */
    public void setExtractPath(String path);

    /**
     * 展開先のJARファイル名をそのままのファイル名のディレクトリに対する<br>
     * 処理結果の展開先パスを返す。<br>
     * (ExtractPath + [JAR/ZIP...ファイル名[.]を'_'置換])<br>
     * @return
     */
    public File getCreatedDirAtExt();

    /**
     * 除外パッターンを設定する。<br>
     * 内部パターンの先頭と最後に!を挿入する。<br>
     * @param patern
     * @return 設定済みの除外パターン(!...!でくくられた文字列)のリストを表すString
     */
    public String addIgnorePattern(String patern);

    /**
     * 展開処理<br>
     */
    public boolean extract();

    /**
     * 展開処理の状態を報告するためにオブザーバー登録する。
     * 
     * @param listener
     */
    public void addArchiveManagerListener(ArchiveManagerListener listener);

}
