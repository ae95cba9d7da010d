package hiro.yoshioka.sql.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to the SQL server thread with the listeners told when it is done.
 */
public class Request {
	private List<RequestAdaptor> fListeners = new ArrayList<RequestAdaptor>();

	public void addRequestListener(RequestAdaptor listener) {
		fListeners.add(listener);
	}

	public RequestAdaptor[] getRequestListeners() {
		return fListeners.toArray(new RequestAdaptor[fListeners.size()]);
	}
}
