package hiro.yoshioka.yaml.editors;

import org.eclipse.ui.IEditorInput;

/**
 * Yamlファイルの編集完了に伴うイベントリスナー
 *
 */
public interface IYamlFileChangedListener {

    /** Yamlファイル編集完了に対応する */
    void changed(IEditorInput input);
}
