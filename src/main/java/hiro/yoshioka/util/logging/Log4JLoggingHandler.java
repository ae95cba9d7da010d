/*
 * Sends log4j root-logger events to an SWT StyledText console. The constructor attaches an
 * appender to the root logger. Each event is formatted and handed to consoleWrite directly on the
 * display thread, or queued with asyncExec from any other thread.
 */
package hiro.yoshioka.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.swt.widgets.Display;

	//ログに書き込むためのハンドラ　⇒ LoggerはAppenderを利用する。
public class Log4JLoggingHandler extends AbsMyLoggingHandler {

		//Logger初期登録
	private static  Logger	log4JLogger = null; 
	MyAppender appender;
	private PatternLayout patternLayout;
	
	public  Log4JLoggingHandler() {
		log4JLogger  = Logger.getRootLogger();
			//Appender登録(このクラスのアペンダにログを伝える)
		log4JLogger.addAppender(new MyAppender());
		
	}
		
	/**
	 * Level.toLevel maps an unrecognized name to DEBUG.
	 */
	public void setLevel(String level){
		log4JLogger.setLevel(Level.toLevel(level));
	}
	
	public String getLevel(){
		return log4JLogger.getLevel().toString();
	}
	

	class MyAppender extends WriterAppender {
		
		public void append(final LoggingEvent loggingEvent) {
			// Events are dropped until the inherited styledText has been set.
			if (styledText == null)	{ 
				return ;
			}
			
			// With no layout configured, a time, padded level, last logger-name segment and
			// bracketed message pattern is installed once and reused.
			if (layout == null) {
				patternLayout =  new PatternLayout("%d{HH:mm:ss} %5p %c{1} [%m]%n");
				layout = patternLayout;
			}
				String message = layout.format(loggingEvent);
				String levelName = loggingEvent.getLevel().toString();
				
				if (styledText.isDisposed() == false) {
						//console画面に色をつけて出力
					final StyledTextData data = new StyledTextData(styledText, 
																	  fColorMap.get(levelName+"_F"),
																	  fColorMap.get(levelName+"_B"),
																	  message);
					Display disp = styledText.getDisplay();
					// SWT widgets may only be touched from their display thread.
					if (disp.getThread() == Thread.currentThread()) {
						consoleWrite(data);
					} else {
						disp.asyncExec(new StyledTextRunnable(data));
					}
				}
	    }
	}

}
