/*
 * Base for handlers that write log text into a StyledText, coloured by log level. Colours are
 * looked up by the level name plus "_F" for the foreground or "_B" for the background.
 * consoleWrite appends one piece of text, styles exactly that span, and scrolls to the last line.
 * StyledTextRunnable wraps the data so that a write can be posted to the display thread.
 */
package hiro.yoshioka.util.logging;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;

/**
 * ログをStyledText(コンソール)へレベルごとの色で書き出すハンドラの基底。
 * 色はレベル名+"_F"(前景)/"_B"(背景)で引く。
 */
public abstract class AbsMyLoggingHandler {

	protected StyledText styledText;

	/**
	 * INFO, DEBUG and TRACE have no "_B" entry, so a lookup for them gives null, and a StyleRange
	 * with a null background keeps the widget's own background.
	 */
	protected Map<String, Color> fColorMap = new HashMap<String, Color>();

	public AbsMyLoggingHandler() {
		fColorMap.put("FATAL_F", new Color(255, 255, 255));
		fColorMap.put("FATAL_B", new Color(192, 0, 0));
		fColorMap.put("ERROR_F", new Color(192, 0, 0));
		fColorMap.put("ERROR_B", new Color(255, 224, 224));
		fColorMap.put("WARN_F", new Color(128, 64, 0));
		fColorMap.put("WARN_B", new Color(255, 255, 192));
		fColorMap.put("INFO_F", new Color(0, 0, 160));
		fColorMap.put("DEBUG_F", new Color(0, 128, 0));
		fColorMap.put("TRACE_F", new Color(128, 128, 128));
	}

	public void setStyledText(StyledText text) {
		styledText = text;
	}

	/**
	 * 表示スレッドから呼ぶこと。
	 */
	protected void consoleWrite(StyledTextData data) {
		// The widget may have been disposed before a posted write runs.
		if (data.fText.isDisposed()) {
			return;
		}
		// The offset is read before the append, so the style covers exactly the appended
		// characters.
		int start = data.fText.getCharCount();
		data.fText.append(data.fString);
		data.fText.setStyleRange(new StyleRange(start, data.fString.length(), data.fFg, data.fBg));
		// Making the last line the top line scrolls the console so the newest output stays
		// visible.
		data.fText.setTopIndex(data.fText.getLineCount() - 1);
	}

	protected class StyledTextRunnable implements Runnable {
		private StyledTextData fData;

		public StyledTextRunnable(StyledTextData data) {
			fData = data;
		}

		public void run() {
			consoleWrite(fData);
		}
	}
}
