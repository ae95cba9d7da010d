package hiro.yoshioka.sql.engine;

import hiro.yoshioka.sql.params.ConnectionProperties;

/**
 * Listener of a request, called by SQLServerThread when the request is done.
 */
public class RequestAdaptor {
	/**
	 * @param result the result holder of the request, or null
	 */
	public void called_done(Request request, SQLOperationType operation, ConnectionProperties properties,
			Object result) {
	}
}
