/*
 * Checks the YAML editor's text pieces without a workbench. YamlPartitionScanner, driven by a
 * FastPartitioner, must give each probed spot of a sample text its partition type.
 * YamlConfiguration, installed in a SourceViewer on a throwaway shell, must colour those
 * partitions with fixed colours and font styles. The sample covers start and end markers, a list
 * item with a key, quotes, a comment, a tag and plain text.
 */
package hiro.yoshioka.yaml.editors.text;

import static org.junit.Assert.*;

import hiro.yoshioka.util.ColorNameEnum;
import hiro.yoshioka.util.ColorUtil;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class YamlEditorPiecesTest {

	/**
	 * Each probe string used below first occurs at the spot it is meant to test, because at()
	 * takes the first index; for example, "key" is at offset 6 inside "- key" and "val" is at
	 * offset 12.
	 */
	static final String TEXT = "---\n- key: \"val\"\n# comment\nname: !tag 'x'\nplain\n...\nrest\n";

	static IDocument partitioned() {
		IDocument doc = new Document(TEXT);
		IDocumentPartitioner partitioner = new FastPartitioner(new YamlPartitionScanner(),
				YamlPartitionScanner.YAML_PARTITION_TYPES);
		partitioner.connect(doc);
		doc.setDocumentPartitioner(partitioner);
		return doc;
	}

	/**
	 * Returns the first index of part in TEXT, or -1 if absent; both content types and style
	 * ranges are looked up at that offset.
	 */
	static int at(String part) {
		return TEXT.indexOf(part);
	}

	@Test
	public void scannerSplitsSampleIntoPartitionTypes() throws Exception {
		IDocument doc = partitioned();
		assertEquals(YamlPartitionScanner.YAML_BLOCK, doc.getContentType(at("---")));
		assertEquals(YamlPartitionScanner.YAML_A_HASH_BLOCK, doc.getContentType(at("key")));
		assertEquals(YamlPartitionScanner.YAML_QUOTE_DEF, doc.getContentType(at("val")));
		assertEquals(YamlPartitionScanner.YAML_COMMENT, doc.getContentType(at("comment")));
		// The key name on a line without "- " stays in the default partition, unlike key inside
		// the list item.
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, doc.getContentType(at("name")));
		assertEquals(YamlPartitionScanner.YAML_TYPE_DEF, doc.getContentType(at("tag")));
		assertEquals(YamlPartitionScanner.YAML_QUOTE_DEF, doc.getContentType(at("'x'")));
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, doc.getContentType(at("plain")));
		// Once the "..." end marker is reached, the text after it, including "rest", stays in the
		// end partition.
		assertEquals(YamlPartitionScanner.YAML_EOF, doc.getContentType(at("...")));
		assertEquals(YamlPartitionScanner.YAML_EOF, doc.getContentType(at("rest")));
	}

	@Test
	public void configurationReconcilerColoursPartitions() {
		// The shell only hosts the viewer and is disposed in finally, whether or not an assertion
		// fails.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
			YamlConfiguration config = new YamlConfiguration();
			viewer.configure(config);
			// Style ranges are read right after setDocument, so the colouring is expected to be in
			// place as soon as this call returns.
			viewer.setDocument(partitioned());
			StyledText text = viewer.getTextWidget();

			assertColour(text, "---", ColorNameEnum.SIMA, SWT.NORMAL);
			// Font styles are bit flags: bold and italic together are SWT.BOLD | SWT.ITALIC = 1 |
			// 2 = 3.
			assertColour(text, "key", ColorNameEnum.NULL, SWT.BOLD | SWT.ITALIC);
			assertColour(text, "comment", ColorNameEnum.DELETE, SWT.NORMAL);
			assertColour(text, "tag", ColorNameEnum.SELECTION, SWT.BOLD);
			assertColour(text, "'x'", ColorNameEnum.CHANGE, SWT.NORMAL);
			assertColour(text, "rest", ColorNameEnum.GRAY, SWT.NORMAL);

			// plain text is scanned too (YamlCodeScanner)
			IPresentationReconciler reconciler = config.getPresentationReconciler(viewer);
			assertNotNull(reconciler.getRepairer(IDocument.DEFAULT_CONTENT_TYPE));
			// The default content type must be the first one the configuration lists.
			assertEquals(IDocument.DEFAULT_CONTENT_TYPE, config.getConfiguredContentTypes(viewer)[0]);
		} finally {
			shell.dispose();
		}
	}

	static void assertColour(StyledText text, String part, ColorNameEnum colour, int fontStyle) {
		// A null range means nothing styles that offset, which the next assertion reports under
		// the probe's text; colours are compared by their RGB values.
		StyleRange range = text.getStyleRangeAtOffset(at(part));
		assertNotNull(part, range);
		assertEquals(part, ColorUtil.getColor(colour).getRGB(), range.foreground.getRGB());
		assertEquals(part, fontStyle, range.fontStyle);
	}
}
