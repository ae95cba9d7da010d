package hiro.yoshioka.sql.params;

/**
 * Login data of a connection.
 */
public class Authenticate {
	public String user;
	public String password;

	public Authenticate(String user, String password) {
		this.user = user;
		this.password = password;
	}
}
