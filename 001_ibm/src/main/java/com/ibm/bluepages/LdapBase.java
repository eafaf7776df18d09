package com.ibm.bluepages;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Base for LDAP clients. It builds the JNDI environment, opens anonymous contexts and checks that
 * the server is reachable.
 */
public abstract class LdapBase
{
  // -------------------------------------------------------- Constants
  public static final String PRINCIPAL_BASE                  = "ou=bluepages,o=ibm.com";

  /**
   * The default Bluepages LDAP server host
   */
  public static final String BLUEPAGES_SERVER                = "directory.example";

  /**
   * The Bluegroups LDAP server host
   */
  public static final String BLUEGROUPS_SERVER = "groups.example";


  /**
   * The LDAP key on which the encrypted DN is stored.
   */
  public static final String LDAP_KEY_DN                     = "_auth_DN";

  /**
   * Static value that returns access type of Everyone.
   */
  public static final String TYPE_EVERYONE                   = "Everyone";

  /**
   * Static value that returns access type of OwnerAdmin.
   */
  public static final String TYPE_OWN_ADMIN                  = "Owner/Admins";

  public static final String MEMBERLIST                = "members";

  public static final String FILTER                    = "filter";

  /**
  * The default url encoding value.
  */
  public static final String DEFAULT_URL_ENCODING = "UTF-8";

  /**
   * The default Bluepages LDAP Server URL
   */
  public static final String DEFAULT_BLUEPAGES_LDAP_SERVER                = "ldap://directory.example";

  /**
   * The Bluegroups LDAP Server URL
   */
  public static final String DEFAULT_BLUEGROUPS_LDAP_SERVER = "ldap://groups.example";


  /**
   * The default LDAP version
   */
  public static final String DEFAULT_LDAP_VERSION                = "3";

  /**
  * The https protocol, server and relative path.
  */
  public static final String HTTPS_BASE = "https://directory.example/tools/groups/protect/groups.wss";

  /**
   * The LDAP base to the memberlist directory
   */
  public static final String MEMBERLIST_BASE = "ou=memberlist,ou=ibmgroups,o=ibm.com";

  /**
   * The LDAP base to the metadata directory
   */
  public static final String METADATA_BASE = "ou=metadata,ou=ibmgroups,o=ibm.com";

  /**
   * Default value for searching for groups in groups.
   */
  public static final int    DEFAULT_DEPTH                   = 0;

  /**
   * The default LDAP connection timeout is 2000 ms.
   */
  public static final int    DEFAULT_LDAP_CONNECT_TIMEOUT    = 2000;

  /**
   * The default LDAP search time limit is 10 seconds.  Typically a search
   * returns almost immediately.  This timeout controls how long to wait
   * should congestion arise.
   */
  public static final int    DEFAULT_LDAP_SEARCH_TIME_LIMIT  = 10000;
	
  // -------------------------------------------------------- Variables


  /**
   * Default environment variables. The base LDAP method
   * createDefaultEnvironment will set up a default hashtable. You can
   * overwrite the default by setting up your own map of initial
   * environment values.
   */
  protected Map              defaultEnvironment;


  /**
   * Timeout for LDAP connection attempts (milliseconds)
   */
  protected int              ldapConnectTimeout              = DEFAULT_LDAP_CONNECT_TIMEOUT;

  /**
   * Timeout for LDAP searches (milliseconds)
   */
  protected int              ldapSearchTimeLimit             = DEFAULT_LDAP_SEARCH_TIME_LIMIT;

  /**
   * Whether or not to use LDAP connection pool
   */
  protected boolean          useLdapConnectionPool           = true;

	 
  // ----------------------------------------------------------- Constructors
 public LdapBase() { }

 /**
   * Create an LDAP based Object.
   * @param defaultEnvironment pass a map of predefined LDAP Environment
   */
  public LdapBase(Map defaultEnvironment) {
    // The map is stored as given, not copied. createDefaultEnvironment then returns it as is and
    // ignores its server argument.
    setDefaultEnvironment(defaultEnvironment);
  } // constructor

  /*
         Create a default environment map for an LDAP call.
         @param NONE
         @return env Map containing default LDAP environment
  */
  protected Map createDefaultEnvironment() {
    return createDefaultEnvironment(null);
  } // function

  /**
   * Create an LDAP environment using the specified server
   * @param server URL of server
   * @return environment for connection
   */
  protected Map createDefaultEnvironment(String server) {
	// A preset environment wins outright. The server, timeout, pool and SSL settings below apply
	// only when none was set.
	Map env = getDefaultEnvironment();
    if(env == null){
	    env = new Hashtable();
	    env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
	    // Use the default Bluepages LDAP server if one was not specified
		if (server == null) {
			// A null server falls back to DEFAULT_BLUEPAGES_LDAP_SERVER.
			server = DEFAULT_BLUEPAGES_LDAP_SERVER;
		}
	    env.put(Context.PROVIDER_URL, server);
	    env.put("java.naming.ldap.derefAliases", "never");
	    env.put("java.naming.ldap.version", "2");
	    // JNDI environment values are Strings here, so the timeout in milliseconds and the pool
	    // flag are converted, e.g. 2000 becomes "2000" and true becomes "true".
	    env.put("com.sun.jndi.ldap.connect.timeout", new Integer(getLdapConnectTimeout()).toString());
	    env.put("com.sun.jndi.ldap.connect.pool", new Boolean(isUseLdapConnectionPool()).toString().toLowerCase());
	    env.put(Context.SECURITY_AUTHENTICATION,"simple");
	    // SSL is always requested for an environment built here, whatever the scheme of the server
	    // URL.
	    env.put(Context.SECURITY_PROTOCOL,"ssl");
	    // Log on as the bluepages login user
	    env.put(Context.SECURITY_PRINCIPAL,"cn=$bpLogin,ou=bluepages,o=ibm.com");
	    env.put("com.sun.jndi.ldap.connect.timeout", new Integer(getLdapConnectTimeout()).toString());
    } // if
    return env;
  } // function

  /**
   * Generic LDAP based method.  Returns a bind context to bluepages.
   * @param       none
   * @return      DirContext bound anonymously.
   */
  protected DirContext getContext() throws NamingException {
    return getContext(null);
  } // getContext

  /**
   * Create a JNDI Naming context to be used in LDAP calls.
   * @param       server URL of server, or null for the default
   * @return      DirContext bound anonymously.
   */
  protected DirContext getContext(String server) throws NamingException {
    DirContext ctx;
    // Clone the environment map so it isn't modified due to our
    // requested auth type
    Hashtable env = BluepagesUtil.cloneMap(createDefaultEnvironment(server));

    // Log on as the anonymous user
    if(env.containsKey(Context.SECURITY_PRINCIPAL)){
	    // Only the copy loses the principal; the stored default map keeps it. cloneMap requires
	    // every key and value to be a String.
	    env.remove(Context.SECURITY_PRINCIPAL);
    }

    ctx = new InitialDirContext(env);

    return ctx;
  } // function


  /**
   * Check if the bluepages server is available.
   * @param		NONE
   * @return		BluepagesResult error result, or null if the server is reachable
   */
  protected BluepagesResult probeLdapTarget() {

    // This probe only tries a TCP connect to BLUEPAGES_SERVER on port 636 within
    // DEFAULT_LDAP_CONNECT_TIMEOUT (2000 ms). No LDAP bind is attempted. The configured server and
    // ldapConnectTimeout do not affect it.
    Socket s = new Socket();
    // Attempt a connection to the LDAPS port - if it can't connect in 2 seconds, then,
    // the server is having problems
    InetSocketAddress who = new InetSocketAddress(BLUEPAGES_SERVER, 636);
    try {
      s.connect(who, DEFAULT_LDAP_CONNECT_TIMEOUT);
    } catch (IOException ioe) {
      // Failure returns a result carrying the IOException, including an unresolvable host. Success
      // returns null, so callers test for null rather than isSucceeded.
      return new BluepagesResult(false, BluepagesConstants.STATUS_LDAP_ERROR, ioe);
    } finally {
      try {
        // The socket is closed on every path. A close error is dropped because it does not change
        // the probe outcome.
        s.close();
      } catch(IOException ioe2) {
        // Squelch
      } // try/catch
    } // finally
    return null;
  } // probe function

  /**
  * @return Returns the defaultEnvironment.
  */
  public Map getDefaultEnvironment() {
    return defaultEnvironment;
  }


  /**
   * @param defaultEnvironment
   *          The defaultEnvironment to set.
   */
  public void setDefaultEnvironment(Map defaultEnvironment) {
    // The map is kept by reference, so later changes to the caller's map show up in every
    // environment returned afterwards.
    this.defaultEnvironment = defaultEnvironment;
  }


  /**
   * @return Returns the ldapConnectTimeout.
   */
  public int getLdapConnectTimeout() {
    return ldapConnectTimeout;
  }


  /**
   * @param ldapConnectTimeout
   *          The ldapConnectTimeout to set.
   */
  public void setLdapConnectTimeout(int ldapConnectTimeout) {
    // In milliseconds. This takes effect on the next environment built here and is ignored while a
    // default environment is set.
    this.ldapConnectTimeout = ldapConnectTimeout;
  }


  /**
   * @return Returns the ldapSearchTimeLimit.
   */
  public int getLdapSearchTimeLimit() {
    return ldapSearchTimeLimit;
  }


  /**
   * @param ldapSearchTimeLimit
   *          The ldapSearchTimeLimit to set.
   */
  public void setLdapSearchTimeLimit(int ldapSearchTimeLimit) {
    this.ldapSearchTimeLimit = ldapSearchTimeLimit;
  }


  /**
   * @return Returns the useLdapConnectionPool.
   */
  public boolean isUseLdapConnectionPool() {
    return useLdapConnectionPool;
  }


  /**
   * @param useLdapConnectionPool
   *          The useLdapConnectionPool to set.
   */
  public void setUseLdapConnectionPool(boolean useLdapConnectionPool) {
    // This is read only when the environment is built here, where it is passed on as "true" or
    // "false".
    this.useLdapConnectionPool = useLdapConnectionPool;
  }
	
} // class
