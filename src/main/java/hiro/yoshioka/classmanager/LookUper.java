/*
 * Holds connection settings for a JNDI naming context and closes that context on request or when
 * the object is finalized. The no-argument constructor keeps the field defaults; the four-argument
 * one replaces all four settings.
 */
package hiro.yoshioka.classmanager;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ルックアッパー
 */
public class LookUper {

    private static Log log = LogFactory.getLog(LookUper.class);

    /**
     * コンストラクタ
     * 
     * @throws NamingException
     */
    public LookUper() throws NamingException {
        super();
    }

    /**
     * コンストラクタ
     * 
     * @param factory
     * @param url
     * @param user
     * @param pass
     * @throws NamingException
     */
    public LookUper(String factory, String url, String user, String pass)
            throws NamingException {
        // this() runs the field initializers first, so the assignments below overwrite the
        // defaults rather than being overwritten by them.
        this();
        _factory = factory;
        _url = url;
        _user = user;
        _pass = pass;
    }

    /**
     * Package-private; closeContext and finalize each close it only when it is non-null.
     */
    Context ctx;

    private String _factory = "weblogic.jndi.WLInitialContextFactory";

    private String _url = "t3://localhost:7001";

    private String _user = "weblogic";

    private String _pass = "weblogic";

    /**
     * @throws NamingException
     */
    public void closeContext() throws NamingException {
        if (ctx != null) {
            log.warn("Context close!");
            ctx.close();
        }
    }

    /**
     * context をcloseする
     */
    @Override
    protected void finalize() throws Throwable {
        if (ctx != null) {
            log.warn("Context close! in finalize");
            ctx.close();
        }
        super.finalize();
    }
}
