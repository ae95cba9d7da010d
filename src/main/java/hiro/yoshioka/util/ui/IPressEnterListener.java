/*
 * Callback that receives the entered text when Enter is pressed.
 */
package hiro.yoshioka.util.ui;

/**
 *  リスナー
 *  テキストを渡す（_Vでもらえる！）
 * 
 */
public interface IPressEnterListener {
	public void pressEnter(String text);
}
