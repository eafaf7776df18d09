package com.ibm.bluepages;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * GroupSearcher Class
 * This class is used to traverse a group DN searching for a
 * specified user DN. The class is called recursively to help search nested groups.
 *
 */
public class GroupSearcher implements Runnable {
    ThreadGroup group;
    /**
     * Remaining nesting levels. A value of 0 checks only this group; 2 checks it, its subgroups
     * and theirs.
     */
    int depth;
    String groupDN;
    String userDN;
    /**
     * A one-element array shared by every searcher in the tree. Slot 0 turns true once any of them
     * finds the user, and searchers started after that skip their work.
     */
    boolean [] found;
    private String bluepages_ldap_server;
    private String bluegroups_ldap_server;
    String ldap_version;

    public GroupSearcher(ThreadGroup group, int depth, String groupDN, String userDN, boolean [] found, String bluepagesServer, String bluegroupsServer, String ldapVersion) {
        this.group = group;
        this.depth = depth;
        this.groupDN = groupDN;
	    this.userDN = userDN;
	    this.found = found;
	    this.bluepages_ldap_server = bluepagesServer;
	    this.bluegroups_ldap_server = bluegroupsServer;
	    this.ldap_version = ldapVersion;
    } // constructor

    public void run() {
		DirContext bg_ctx = null;                      // used to get the group DN
        NamingEnumeration results = null;
	    // This is checked once at start, so a searcher already running carries on even after
	    // another one sets the flag.
	    if (!found[0]) {
		    try {
				bg_ctx = getLdapConnection(bluegroups_ldap_server, ldap_version);
		    	// try to find the user DN as a member of this group
				String[] attrlist = {"cn"};
				// escape LDAP filter special characters in the user DN
				String escapedDN = substitute(userDN,"\\","\\5c");
				// The backslash was escaped first. Escaping it later would double the backslashes
				// added here, e.g. "a*b" becomes "a\2ab" rather than "a\5c2ab".
				escapedDN = substitute(escapedDN,"*","\\2a");
				escapedDN = substitute(escapedDN,"(","\\28");
				escapedDN = substitute(escapedDN,")","\\29");
				String filter = "(uniquemember="+escapedDN+")";
				// Construct top-level SearchControls
				SearchControls constraints = new SearchControls();
				constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);  // Subtree search
				constraints.setReturningAttributes(attrlist);    // Return set of attributes
				// This is a subtree search under groupDN, so a matching entry anywhere below the
				// group also counts as found.
				results = bg_ctx.search(groupDN, filter, constraints);
				// if user found in the group, set the found flag to true and stop processing
				if (results.hasMore()) {
					found[0] = true;
					return;
				} // if

				// if we get here, the user is not in this group; try to find nested groups
				if (depth > 0) {
					// try to find nested group DNs
					String [] attrlist2 = {"uniqueGroup"};
					filter = "(objectclass=groupOfUniqueNames)";
					constraints = new SearchControls();
					// Object scope reads only the group entry itself, to get its uniqueGroup
					// values.
					constraints.setSearchScope(SearchControls.OBJECT_SCOPE);  // Base-object search
					constraints.setReturningAttributes(attrlist2);    // Return set of attributes
					// The first enumeration is drained and closed before results is reused. The
					// finally block only closes the last one.
					cleanupNamingEnum(results);
					results = bg_ctx.search(groupDN, filter, constraints);
					// get the uniqueGroup attribute object
					BasicAttribute attr = null;
					NamingEnumeration ne = null;
					// get the first record (record 1 is the group record)
					SearchResult sr = (SearchResult)results.next();
					// get the record attributes
					Attributes attrs = sr.getAttributes();
					if (attrs != null) {
						// get the uniqueGroup attributes
						attr = (BasicAttribute)attrs.get("uniqueGroup");
						if (attr != null) {
							// iterate through the uniqueGroup values starting a thread for each
							ne = attr.getAll();
							while (ne.hasMore()) {
								String grpDN = (String)ne.nextElement();
								// Each nested group gets its own thread in the same ThreadGroup,
								// one level shallower. run returns without joining them, so found
								// is final only once the whole ThreadGroup is done.
								Thread t1 = new Thread(group, new GroupSearcher(group, depth - 1, grpDN, userDN, found, bluepages_ldap_server, bluegroups_ldap_server, ldap_version));
								t1.start();
							} // while
						} // if
					} // if
		        } // if
			} catch (NamingException e) {
				// This will happen if the group is not found
			} finally {
				// This also runs on the early return after a match, so the enumeration and context
				// are closed on every path.
				cleanupNamingEnum(results);
				cleanupCtx(bg_ctx);
			} // try/catch/finally
	    } // if found
    } // end run


    // ----------------------------------------------------------- Private Methods

    /**
     * Substitutes any changes in a string.
     * @param message The string to manipulate.
     * @param oldvalue The value to replace.
     * @param newvalue The new replacement value.
     * @return The newly manipulated string.
     */
    private String substitute(String message, String oldvalue, String newvalue) {
        StringBuffer newMsg = new StringBuffer();
	    int fromIndex = 0;
	    int index = 0;
	    // The scan goes left to right from just past each match, so inserted text is never
	    // rescanned and replacements are not replaced again.
	    while ((index = message.indexOf(oldvalue, fromIndex)) >= 0) {
	        if (index - fromIndex > 0) {
	            // Add the non-oldvalue portion of the string.
		        newMsg.append(message.substring(fromIndex, index));
            }
            // Add the new value.
	        newMsg.append(newvalue);
            fromIndex = index + oldvalue.length();
        }
        newMsg.append(message.substring(fromIndex));
       	return newMsg.toString();
    }


    /**
     * Get a DirContext from the LDAP server
     * @param		server			LDAP server URL
     * @param		version			LDAP protocol version
     * @return		DirContext.
     */
    private DirContext getLdapConnection(String server, String version) throws NamingException {
		DirContext ctx = null;

        // Create the initial context.
        Properties env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.REFERRAL, "follow");
        env.put("java.naming.ldap.referral.bind", "true");
        env.put("java.naming.ldap.derefAliases", "never");
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.PROVIDER_URL, server);
        env.put("java.naming.ldap.version", version);
        if (server.startsWith("ldaps://") || server.endsWith("636")) {
        	env.put(Context.SECURITY_PROTOCOL, "ssl");
        } // if
        ctx = new InitialDirContext(env);
		return ctx;
    }

    /**
    * Null the NamingEnumeration after closing it.
    * @param ne The NamingEnumeration to set to null.
    * @return  None.
    */
    private void cleanupNamingEnum(NamingEnumeration ne) {
        // The enumeration is drained before closing. Errors are swallowed so this cannot throw out
        // of a finally block.
        if (ne != null) {
            // Finish reading the enumeration.
            try {
                while (ne.hasMore()) {
                    ne.next();
                }
            } catch (Throwable e) { }
            // Close the search or enumeration.
            try {
                ne.close();
            } catch (Throwable e) { }
            ne = null;
        }
    }


    /**
    * Close the DirContext and null it.
    * @param ctx The DirContext to close and set to null.
    * @return None.
    */
    private void cleanupCtx(DirContext ctx) {
        if (ctx != null) {
            // Close the context.
            try {
                ctx.close();
            } catch (Throwable e) { }
            ctx = null;
        }
    }

} // class
