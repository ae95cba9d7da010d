/*
 * Completion for a plain text control: it takes the identifier characters just before the caret
 * and offers every proposal string that starts with them, ignoring case. Only the
 * IContentAssistSubjectControl overloads do any work; the ITextViewer overloads and all
 * context-information methods return null.
 */
package hiro.yoshioka.util.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Offers the proposal strings that start with the word before the caret (any case) for a Text.
 */
public class MySubjectControlContentAssistProcessor implements ISubjectControlContentAssistProcessor {
	String[] fCompletionStrings = new String[0];

	public ICompletionProposal[] computeCompletionProposals(IContentAssistSubjectControl contentAssistSubjectControl,
			int documentOffset) {
		String text = contentAssistSubjectControl.getDocument().get();
		int start = documentOffset;
		// The loop walks back over identifier characters. For "sel em" with the caret at 6, start
		// stops at 4 and the word is "em".
		while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
			start--;
		}
		String word = text.substring(start, documentOffset).toLowerCase();
		List<ICompletionProposal> list = new ArrayList<ICompletionProposal>();
		for (String s : fCompletionStrings) {
			// An empty word, as when the caret follows a space, matches every string.
			if (s.toLowerCase().startsWith(word)) {
				// The proposal replaces the typed word, starting at start with its length, and the
				// cursor position s.length() puts the caret after the inserted name; for the
				// example above, "EMP" replaces the two characters at offset 4.
				list.add(new CompletionProposal(s, start, word.length(), s.length()));
			}
		}
		return list.toArray(new ICompletionProposal[list.size()]);
	}

	public IContextInformation[] computeContextInformation(IContentAssistSubjectControl contentAssistSubjectControl,
			int documentOffset) {
		return null;
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		// Only the subject-control path is served, so proposals for a text viewer are null.
		return null;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		// Null means no auto-activation, so proposals appear only when asked for explicitly.
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
