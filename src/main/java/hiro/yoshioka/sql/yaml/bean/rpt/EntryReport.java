/*
 * Maps each case of one entry to its report and keeps an exception for the entry as a whole.
 * Reports are created on first request and then reused, and the map is built lazily.
 */
package hiro.yoshioka.sql.yaml.bean.rpt;

import hiro.yoshioka.sql.yaml.bean.Case;
import hiro.yoshioka.sql.yaml.bean.Entry;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntryReport {

	private Throwable exception;
	/**
	 * A LinkedHashMap once created, so iteration follows the order in which cases first got a
	 * report.
	 */
	public Map<Case,CaseReport> reportMap;
	private Entry entry;


	public EntryReport(Entry entry){
		this.entry = entry;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public Throwable getException() {
		return this.exception;
	}

	/**
	 * Get-or-create: a second call with an equal case returns the same report instance.
	 */
	public CaseReport createCaseReport(Case caze){
		if(this.reportMap==null){
			this.reportMap = new LinkedHashMap<Case,CaseReport>();
		}

		CaseReport rpt= this.reportMap.get(caze);
		if(rpt==null){
			rpt = new CaseReport();
			this.reportMap.put(caze, rpt);
		}

		return rpt;
	}
	/**
	 * Unlike createCaseReport, this never creates anything; it returns null before any report
	 * exists or for an unknown case.
	 */
	public CaseReport getCaseReport(Case caze){
		if(this.reportMap==null){
			return null;
		}

		return this.reportMap.get(caze);
	}

}
