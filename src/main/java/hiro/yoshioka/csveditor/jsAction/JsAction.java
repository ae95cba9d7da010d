/*
 * Provides a toolbar push-button action labelled "Run" that strips a fixed set of columns from a
 * CSV view and then calls distinct on its "categories" column. The view comes from the constructor
 * or from setViewPart, and run always acts on whichever was set last. The column names in the two
 * arrays are trimmed and merged into one ordered set before a single deleteColumns call.
 */
package hiro.yoshioka.csveditor.jsAction;

import hiro.yoshioka.csveditor.CSVRDHView;
import hiro.yoshioka.wolfcsveditor.Activator;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;

public class JsAction extends Action {
	/**
	 * Target of run; it must be non-null by the time run is called, or the resulting
	 * NullPointerException is caught and printed.
	 */
	CSVRDHView csvViewPart;
	public JsAction(CSVRDHView csvViewPart) {
		super("Run",  AS_PUSH_BUTTON);
		setToolTipText("Run!!");
		setImageDescriptor(Activator.getImageDescriptor("icons/action/50_colom.gif"));
		this.csvViewPart = csvViewPart;
	}
	/**
	 * Lets the same action be pointed at a different view without building a new one.
	 */
	public void setViewPart(CSVRDHView viewPart) {
		this.csvViewPart = viewPart;
	}

	@Override
	public void run() {
		// Any failure is printed and swallowed, so a throw from deleteColumns also skips distinct
		// and the action ends quietly.
		try {
			String[] delCols = new String[] {
					"archivefpath",
					"archiverepid",
					"archivesrv",
					
					"artisten",
					"artistjp",
					"attachment",
					"author",
					"body",
					"body_format",
			};
			String[] delCols2 = new String[] {
					"container",
					"copyto",
					"created",
					"createdate",				
					"createperson",
					"createpersonkana",
					"createpersonn",
					"creator",
					"databasetitle",
					"date_",					
					"dispview",
					"docauthor",			
					"form",				
					"format",
					"lastmodifiedname",
					"memo",
					"modified",				
					"modifier",				
					"parent",				
					"releasedate",				
					"repid",
					"senddate",
					"sendstatus",					
					"sendtolist",
					"sonymusiccompanyname",
					"subject",
					"substitutefield_10",
					"substitutefield_2",
					"substitutefield_4",
					"substitutefield_6",
					"substitutefield_8",
					"thread_id",
					"type",
					"uniqueno",
					"userdept",
					"userid",
					"v0ACD9714-substitutefield_10",
					"v0ACD9714-substitutefield_2",
					"v0ACD9714-substitutefield_20",
					"v0ACD9714-substitutefield_21",
					"v0ACD9714-substitutefield_24",
					"v0ACD9714-substitutefield_6",
					"v5219627A-substitutefield_2",
					"v5219627A-substitutefield_24",
					"v5FCDBE17-substitutefield_10",
					"v5FCDBE17-substitutefield_12",
					"v5FCDBE17-substitutefield_2",
					"v5FCDBE17-substitutefield_20",
					"v5FCDBE17-substitutefield_21",
					"v5FCDBE17-substitutefield_6",
					"v8F3B5FFB-substitutefield_12",
					"v8F3B5FFB-substitutefield_14",
					"v8F3B5FFB-substitutefield_15",
					"v8F3B5FFB-substitutefield_17",
					"v8F3B5FFB-substitutefield_18",
					"v8F3B5FFB-substitutefield_6",
					"vA89B6F95-substitutefield_10",
					"vA89B6F95-substitutefield_2",
					"vA89B6F95-substitutefield_20",
					"vA89B6F95-substitutefield_21",
					"vA89B6F95-substitutefield_6",
					"vBCFF9E41-substitutefield_10",
					"vBCFF9E41-substitutefield_2",
					"vBCFF9E41-substitutefield_20",
					"vBCFF9E41-substitutefield_21",
					"vBCFF9E41-substitutefield_6",
					
					"validflg",
			};
			// LinkedHashSet keeps array order and drops duplicates, so a name listed in both
			// arrays is passed only once.
			Set<String> columnNameSet = new LinkedHashSet<>();
			for (String c:delCols) {
				// Trimming means stray spaces inside a literal do not stop it from matching a
				// column name.
				columnNameSet.add(c.trim());
			}
			for (String c:delCols2) {
				columnNameSet.add(c.trim());
			}
			// Deletion runs before distinct, so distinct works on the table that is left once the
			// listed columns are gone.
			this.csvViewPart.deleteColumns(columnNameSet);
			this.csvViewPart.distinct("categories");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
