/*
 * Keeps one list of requests for the whole process, newest first, because each added request is
 * inserted at the front; getStatements returns an array copy, so callers can iterate it while
 * others add.
 */
package hiro.yoshioka.sql.util;

import hiro.yoshioka.sql.engine.TransactionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The executed requests, newest first.
 */
public class SQLHistroyManager {
	private static SQLHistroyManager fInstance = new SQLHistroyManager();
	private List<TransactionRequest> fHistory = new ArrayList<TransactionRequest>();

	private SQLHistroyManager() {
	}

	public static SQLHistroyManager getInstance() {
		return fInstance;
	}

	public synchronized void addStatement(TransactionRequest request) {
		fHistory.add(0, request);
	}

	public synchronized TransactionRequest[] getStatements() {
		return fHistory.toArray(new TransactionRequest[fHistory.size()]);
	}
}
