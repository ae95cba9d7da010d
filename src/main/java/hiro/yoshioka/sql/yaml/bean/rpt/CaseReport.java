/*
 * Collects the outcome of running one case: whether it ran, its result and plan holders, the
 * failure and validation state, the rows returned and each measured execution time. Times are
 * added one by one through addExecutedTime and then summed or averaged on demand.
 */
package hiro.yoshioka.sql.yaml.bean.rpt;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CaseReport {

	public boolean ran;
	public ResultSetDataHolder rdh;
	public ResultSetDataHolder explainPlanRdh;
	public String tableName;

	public boolean failureMark;
	public Throwable exception;
	public String validationResult;

	private List<Long> executedTimeList;

	public int returnRows;


	public void addExecutedTime(long executedTime) {
		if(executedTimeList == null){
			executedTimeList = new ArrayList<Long>();
		}
		executedTimeList.add(executedTime);
	}

	/**
	 * Returns null, not zero, when no time was ever added, so callers can tell "never timed" from
	 * a zero total.
	 */
	public Long getTotalExecutedTime(){

		if(executedTimeList == null || executedTimeList.size() == 0){
			return null;
		}

		long total = 0L;
		for ( long executed : executedTimeList) {
			total += executed;
		}
		return total;
	}

	/**
	 * The validation text alone decides this; failureMark and exception are not consulted.
	 */
	public boolean hasError(){

		if(StringUtil.isEmpty(this.validationResult)){
			return false;
		}
		return true;
	}


	/**
	 * Example: times 10 and 15 give 25/2, so the result is "12.500"; with no times the result is
	 * "-".
	 */
	public String getAvgExecutedTime() {

		Long total = getTotalExecutedTime();

		if( total == null){
			return "-";
		}

		return String.format("%3.3f",1D*total/executedTimeList.size());
	}

}
