/*
 * Attaches content assist to a plain SWT Text and adds a key filter: Ctrl+Space shows completions,
 * Ctrl+A selects all, Ctrl+V replaces the text from the clipboard, Ctrl+C copies the selection,
 * and Enter passes the whole text to registered listeners. Completions come from the processor's
 * string array, which setProposalStrings replaces. Each handled key sets doit to false so the Text
 * does not also act on it.
 */
package hiro.yoshioka.util.ui;

import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.util.Util;

import java.util.ArrayList;

import org.eclipse.jface.contentassist.SubjectControlContentAssistant;
import org.eclipse.jface.contentassist.TextContentAssistSubjectAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * SubjectControlContentAssistantから派生させたTextのもの
 */
public class MySubjectControlContentAssistant extends SubjectControlContentAssistant{
	
	/**
	 * Listeners are called in the order they were added.
	 */
	ArrayList<IPressEnterListener>	listener = new ArrayList<IPressEnterListener>();
	MySubjectControlContentAssistProcessor processor = new MySubjectControlContentAssistProcessor();
	/**
	 * Wires the processor and key handling into a plain Text.
	 */
	public MySubjectControlContentAssistant(final Text text){
		// Only the default content type is given a processor.
		this.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
		TextContentAssistSubjectAdapter textContentAssistSubjectAdapter = new TextContentAssistSubjectAdapter(text);
		// The key listener below is appended to this same adapter.
		this.install(textContentAssistSubjectAdapter);
		
		//textconentassistadapterにEnterを押下したときの処理を登録する
		textContentAssistSubjectAdapter.appendVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event){
				// This debug line prints every key that reaches the filter.
				System.out.println("CTRL="+ (event.stateMask == SWT.CTRL) + "char="+ event.character );
				// stateMask must equal CTRL exactly, so Ctrl+Shift combinations fall through.
				if(event.stateMask == SWT.CTRL && event.keyCode == ' '){
					try{
						// If this throws, the exception is ignored and doit stays true, so the key
						// reaches the widget as usual.
						MySubjectControlContentAssistant.this.showPossibleCompletions();
						// doit=false stops the widget's own handling of the key.
						event.doit = false;
					}catch(RuntimeException e){
						
					}
				}else if(event.stateMask == SWT.CTRL && event.keyCode == 'a'){
					System.out.println("text.getText()="+ text.getText());
					// With empty text nothing is selected, but the key is still consumed.
					if(text.getText().length() > 0) {
						text.setSelection(0,text.getText().length());
						System.out.println("text.set selectioned()");
					}
					event.doit = false;
				}else if(event.stateMask == SWT.CTRL && event.keyCode == 'v'){
					//クリップボードから貼り付け
					String str = (String) Util.getClipboard().getContents(TextTransfer.getInstance());
					System.out.println("text ctrl _v ="+ str);
					// A null result, when the clipboard holds no text, leaves the text as it was.
					if(str != null){
						// Replaces the whole text, not the selection, then notifies listeners as
						// if Enter were pressed.
						text.setText(str);
					}
					
					// Listeners are notified even when nothing was pasted, and they receive the
					// current text.
					for(int i=0;i<listener.size();i++){
						listener.get(i).pressEnter(text.getText());
					}
					
					event.doit = false;
					return;
				}else if(event.stateMask == SWT.CTRL && event.keyCode == 'c'){
					//クリップボードにコピー
					System.out.println("text ctrl _c ="+ text.getSelectionText());
					// An empty selection leaves the clipboard unchanged.
					if(StringUtil.isEmpty(text.getSelectionText()) == false){
						// Only a non-empty selection is placed on the clipboard, as plain text.
						Util.getClipboard().setContents(new Object[]{text.getSelectionText()}, new Transfer[]{TextTransfer.getInstance()});
					}
					event.doit = false;
				}else if (event.character == SWT.CR ||  event.character == SWT.LF) {
					for(int i=0;i<listener.size();i++){
						listener.get(i).pressEnter(text.getText());
					}
					//リスナに文字列を通知する
					event.doit = false;
					return;  
				}
				
			}
		});
		
	}
	/**
	 * There is no duplicate check, so a listener added twice is called twice per event.
	 */
	public void addPressEnterListener(IPressEnterListener pressEnterListener){
		listener.add(pressEnterListener);
		
	}

	/**
	 * Replaces the array the processor offers as completions.
	 */
	public void  setProposalStrings(String[] propstr){
		// The caller's array is stored as is, not copied, so later changes to its elements are
		// visible to the processor.
		processor.fCompletionStrings = propstr;
	}
}
