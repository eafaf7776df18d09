package com.ibm.bluepages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/*
 *  Some functions have a default parameter depth of 0.  This implies the requested data
 *  will be returned for the current group only, without descending into subgroups.
 *
 *  Unless otherwise noted, the userDN is associated with the attribute mail
 *
 */

public class BluegroupsBackup extends LdapBase {

	private boolean useThreaded = false;
	private ThreadGroup threadGroup = null;

	//	Setup security provider and protocol.handlers
	static {
		Provider provider = null;
		String pkg = null;
		Class jsse = null;
		// Initialize IBM Security Provider
		try {
			jsse = Class.forName("com.ibm.jsse.IBMJSSEProvider");
			pkg = "com.ibm.net.ssl.internal.www.protocol";
		} catch (ClassNotFoundException cnf) {
		}
		if (jsse == null) {
			try {
				jsse = Class.forName("com.sun.net.ssl.internal.ssl.Provider");
				pkg = "com.sun.net.ssl.internal.www.protocol";
			} catch (ClassNotFoundException cnf) {
			}
		}
		if (jsse != null && pkg != null) {
			Object myJsse = null;
			try {
				myJsse = jsse.newInstance();
			} catch (InstantiationException ie) {
			} catch (IllegalAccessException iae) {
			}
			if (myJsse != null) {
				provider = (Provider) myJsse;
				Security.addProvider(provider);
				System.setProperty("java.protocol.handler.pkgs", pkg);
			}
		}
	}

	public BluegroupsBackup() {
		super();
	}

	public BluegroupsBackup(Map defaultEnvironment) {
		super(defaultEnvironment);
	}

	public void setUseThreaded(boolean _useThreaded) {
		useThreaded = _useThreaded;
		if (useThreaded) {
			threadGroup = new ThreadGroup("MyThreadGroup");
		}
	}

	/*****************************************************************************

	 This section is for the functions we build that interact with LDAP.

	 *****************************************************************************/
	private void cleanupCtx(DirContext ctx) throws NamingException{
		
		if (ctx != null) {
		    ctx.close();
		}
	}
	
	private void cleanupNamingEnum(NamingEnumeration ne) throws NamingException {

		if (ne != null) {
			try {
				while (ne.hasMore()) ne.next();
				//	JUST spinning through it AGAIN to force the close
			}
			catch (Throwable t) {
				//	Intentional Empty Handler
			}
			ne.close();
		}
	}

	/*
	 this should return the DN of the first object that matches the filter, this implies
	 the filter should return only ONE result, or you will always just get the first value
	 */
	private String getDNByFilter (DirContext ctx, String filter) throws NamingException {
		String DN = null;

		NamingEnumeration results = null;

		try {

			SearchControls constraints = getSearchConstraints (new String[] {"uid"});

			results = ctx.search (PRINCIPAL_BASE, filter, constraints);
			if (results.hasMore()) {
				SearchResult sr = (SearchResult)results.next();

				DN = new StringBuffer (String.valueOf(sr.getName())).append(",").append(PRINCIPAL_BASE).toString();

			}
		} finally {
			cleanupNamingEnum (results);
		}

		return DN;

	}

	private SearchControls getSearchConstraints (String[] attrlist) {
		return getSearchConstraints (attrlist, SearchControls.SUBTREE_SCOPE);
	}

	private SearchControls getSearchConstraints (String[] attrlist, int scope) {
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope (scope);
		constraints.setReturningAttributes (attrlist);

		constraints.setTimeLimit (getLdapSearchTimeLimit());

		return constraints;
	}

	private String getAttrByFilter (DirContext ctx, String filter, String attr) throws NamingException {

		SearchControls constraints = getSearchConstraints (new String[] {attr});

		NamingEnumeration results = null;

		try {
			results = ctx.search (PRINCIPAL_BASE, filter, constraints);

			if (!results.hasMore()) {
				return ("");
			}

			SearchResult sr = (SearchResult)results.next();
			Attributes attrs = sr.getAttributes();
			BasicAttribute attrib = (BasicAttribute) attrs.get(attr);
			NamingEnumeration ne = attrib.getAll();
			// THIS SHOULD ONLY EXECUTE ONCE, only the first value is returned
			String str_results = (String) ne.nextElement();
			return str_results;

		} finally {
			cleanupNamingEnum (results);
		}
	}

	private NamingEnumeration getNEAttrByFilter (DirContext ctx, String filter, String base, String[] attrlist) throws NamingException {

		SearchControls constraints = getSearchConstraints (attrlist);

		NamingEnumeration results = ctx.search (base, filter, constraints);

		return results;

	}


	private DirContext getLdapConnection (String server, String version) throws NamingException {
		return getContext (server);
	}

	//	Verify a user belongs in a group.
	public BluepagesResult inAGroup (String email, String group) {
		return inAGroup (email, group, DEFAULT_DEPTH);
	}

	public BluepagesResult inAGroup (String email, String group, int depth) {
		return inAGroup ("mail", email, group, depth);
	}

	public BluepagesResult inAGroup (String attrname, String attrval, String group, int depth) {

		DirContext bp_ctx = null;
		DirContext bg_ctx = null;
		boolean[] found = new boolean[1];
		found[0] = false;

		NamingEnumeration results = null;

		try {
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);

			String userDN = getDNByFilter (bp_ctx, new StringBuffer("(").append(attrname).append("=").append(escapeFilter(attrval)).append(")").toString());

			if (userDN == null || userDN.length() == 0) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_NO_RECORD_ERROR);
			}

			String[] attrlist = new String[] {"cn"};
			String filter = new StringBuffer ("(&(cn=").append(escapeFilter(group)).append(")(uniquemember=").append(substitute(userDN, "\\", "\\5c")).append("))").toString();

			SearchControls constraints = getSearchConstraints (attrlist);

			bg_ctx = bp_ctx;
			results = bg_ctx.search (MEMBERLIST_BASE, filter, constraints);

			//  **** YOU ARE IN THE GROUP ****
			if (results.hasMore()) {
				//	We are in the group...
				return BluepagesResult.SUCCESS;
			}

			if (depth <= 0) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);
			}

			//	we are NOT in the top level group, lets recurse through the subgroups
			String[] attrlist2 = new String[] {"uniqueGroup"};

			//  search for the group and then the children if any, if it has any, then recurse down that level
			filter = new StringBuffer("(cn=").append(escapeFilter(group)).append(")").toString();

			constraints = getSearchConstraints (attrlist2);

			results = bg_ctx.search (MEMBERLIST_BASE, filter, constraints);

			//  IF YOU RETURN SOMETHING, THEN THIS GROUP DOES EXIST
			if (results.hasMore()) {
				//  Loop through this group and make recursive call to inAGroup
				NamingEnumeration ne = null;

				try {
					SearchResult sr = (SearchResult) results.next();
					Attributes attrs = sr.getAttributes();
					if (attrs == null) {
						return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);
					}
					BasicAttribute attr = (BasicAttribute) attrs.get("uniqueGroup");
					if (attr == null) {
						return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);
					}

					for (ne = attr.getAll(); ne.hasMore(); ) {
						String grpDN = (String)ne.nextElement();

						if (!useThreaded) {

							BluepagesResult rc = inAGroup (depth-1, userDN, grpDN);
							if (rc.getStatus().equals(BluepagesConstants.STATUS_SUCCESS)
									|| rc.getStatus().equals(BluepagesConstants.STATUS_LDAP_ERROR)) {
								return rc;
							}
						}
						else {
							if (found[0]) {
								return BluepagesResult.SUCCESS;
							}

							Thread t1 = new Thread (threadGroup, new GroupSearcher(threadGroup, depth - 1, grpDN, userDN, found, "ldap://people.example", DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION));
							t1.start();

						}
					}
				} finally {
					cleanupNamingEnum(ne);
				}

				if (useThreaded) {
					while (true) {  //lets poll the thread talley and see if we hit a zero yet
						if (threadGroup.activeCount() > 0) {

							try {
								Thread.sleep (500);
							}
							catch (Exception e) {
								//	Intentional Empty Handler
							}

						}
						else {
							break;
						}
					}
					if (found[0]) {
						return BluepagesResult.SUCCESS;
					}
				}

				return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);
			}  //  END IF (results.hasMore())

			return new BluepagesResult (false, BluepagesConstants.STATUS_GROUP_DOES_NOT_EXIST);

		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		finally {
			try {
				cleanupNamingEnum (results);
				cleanupCtx (bp_ctx);
				cleanupCtx (bg_ctx);
			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}

	}

	//  This method is recursive.
	private BluepagesResult inAGroup (int depth, String userDN, String groupDN) {

		DirContext bg_ctx = null;
		NamingEnumeration results = null;

		try {
			String[] attrlist = new String[] {"cn"};
			String filter = new StringBuffer("(uniquemember=").append(substitute(userDN, "\\", "\\5c")).append(")").toString();

			SearchControls constraints = getSearchConstraints (attrlist, SearchControls.OBJECT_SCOPE);

			bg_ctx = getLdapConnection (DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION);

			results = bg_ctx.search (groupDN, filter, constraints);

			//  **** YOU ARE IN THE GROUP ****
			if (results.hasMore()) {
				return BluepagesResult.SUCCESS;
			}

			if (depth <= 0) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);
			}

			//	we are NOT in the top level group, lets recurse through the subgroups
			String[] attrlist2 = new String[] {"uniqueGroup"};

			//  search for the group and then the children if any, if it has any, then recurse down that level
			filter = "(objectclass=groupOfUniqueNames)";

			constraints = getSearchConstraints (attrlist2, SearchControls.OBJECT_SCOPE);

			results = bg_ctx.search (groupDN, filter, constraints);

			//  IF YOU RETURN SOMETHING, THEN THIS GROUP DOES EXIST
			if (results.hasMore()) {
				//  Loop through this group and make recursive call to inAGroup

				SearchResult sr = (SearchResult) results.next();
				Attributes attrs = sr.getAttributes();
				if (attrs == null) {
					return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);
				}
				BasicAttribute attr = (BasicAttribute) attrs.get("uniqueGroup");
				if (attr == null) {
					return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);
				}
				NamingEnumeration ne = attr.getAll();

				while (ne.hasMore()){
					String grpDN = (String)ne.nextElement();

					BluepagesResult rc = inAGroup (depth-1, userDN, grpDN);
					if (rc.getStatus().equals(BluepagesConstants.STATUS_SUCCESS)
							|| rc.getStatus().equals(BluepagesConstants.STATUS_LDAP_ERROR)) {
						return rc;
					}
				}

				return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);
			}  //  END IF (results.hasMore())

			return new BluepagesResult (false, BluepagesConstants.STATUS_GROUP_DOES_NOT_EXIST);

		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		finally {
			try {
				cleanupNamingEnum (results);
				cleanupCtx (bg_ctx);
			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}

	}

	public BluepagesResult inAnyGroup (String email, Vector group) {
		return inAnyGroup ("mail", email, group, DEFAULT_DEPTH);
	}

	public BluepagesResult inAnyGroup (String email, Vector group, int depth) {
		return inAnyGroup ("mail", email, group, depth);
	}

	public BluepagesResult inAnyGroup (String attrname, String attrval, Vector group, int depth) {

		DirContext bp_ctx = null;
		DirContext bg_ctx = null;
		NamingEnumeration results = null;

		String filter = "(&(|";

		try {
			//	Vector is 0-based and group is 1-based
			Vector subgroups = new Vector();
			for (int i = 1; i <= group.size(); i++) {
				listGroups ((String)group.elementAt(i-1), depth-1, subgroups);
			}
			//	The children go into a copy, so the caller's list stays as it was
			group = new Vector(group);

			for (int i = 1; i <= subgroups.size(); i++) {
				//  Add the children to the group list so they are checked
				//	Vector is 0-based, but group is 1-based
				group.addElement ((String)subgroups.elementAt(i-1));
			}

			//	Query in blocks of 100 groups
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);

			bg_ctx = bp_ctx;

			String memberdn = getDNByFilter (bp_ctx, new StringBuffer("(").append(attrname).append("=").append(escapeFilter(attrval)).append(")").toString());

			if (memberdn == null || memberdn.length() == 0) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_NO_RECORD_ERROR);
			}

			for (int i = 1; i <= group.size(); i++) {
				String g = (String)group.elementAt(i-1);

				filter = new StringBuffer (filter).append("(cn=").append(escapeFilter(g)).append(")").toString();

				if (i%100 == 0 ) {

					//  See if the user DN is in any of these groups
					filter = new StringBuffer (filter).append(")").toString();
					filter = new StringBuffer (filter).append("(uniquemember=").append(substitute(memberdn, "\\", "\\5c")).append("))").toString();

					results = getNEAttrByFilter (bg_ctx, filter, MEMBERLIST_BASE, new String[]{"1.1"});
					if (results.hasMore()) {
						return BluepagesResult.SUCCESS;
					}

					filter = "(&(|";

				}

			}  //  END FOR i = 0 to group.size

			if (filter.length() > 10) {
				filter = new StringBuffer (filter).append(")").toString();

				//  See if the user DN is in any of the remaining groups
				filter = new StringBuffer (filter).append("(uniquemember=").append(substitute(memberdn, "\\", "\\5c")).append("))").toString();


				results = getNEAttrByFilter (bg_ctx, filter, MEMBERLIST_BASE, new String[]{"1.1"});
				if (results.hasMore()) {
					return BluepagesResult.SUCCESS;
				}

			}

			return new BluepagesResult (false, BluepagesConstants.STATUS_NOT_IN_GROUP);

		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		finally {
			try {
				cleanupNamingEnum (results);
				cleanupCtx (bp_ctx);
				cleanupCtx (bg_ctx);
			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}

	}

	public BluepagesResult inAllGroups (String email, Vector group) {
		return inAllGroups ("mail", email, group, DEFAULT_DEPTH);
	}

	public BluepagesResult inAllGroups (String email, Vector group, int depth) {
		return inAllGroups ("mail", email, group, depth);

	}

	public BluepagesResult inAllGroups (String attrname, String attrval, Vector group, int depth) {

		for (int i = 0; i < group.size(); i++) {

			String g = (String)group.elementAt(i);
			BluepagesResult rc = inAGroup (attrname, attrval, g, depth);

			if (rc.getStatus().equals(BluepagesConstants.STATUS_NOT_IN_GROUP)
					|| rc.getStatus().equals(BluepagesConstants.STATUS_GROUP_DOES_NOT_EXIST)
					|| rc.getStatus().equals(BluepagesConstants.STATUS_NO_RECORD_ERROR)
					|| rc.getStatus().equals(BluepagesConstants.STATUS_LDAP_ERROR)) {

				return rc;

			}

		} //  END FOR i = 0 to group.size

		return BluepagesResult.SUCCESS;

	}

	public BluepagesResult listMembers (String group, Vector list) {
		return listMembers (group, DEFAULT_DEPTH, list, "mail");
	}

	public BluepagesResult listMembers (String group, Vector list, String attrib) {
		return listMembers (group, DEFAULT_DEPTH, list, attrib);
	}

	public BluepagesResult listMembers (String group, int depth, Vector list) {
		return listMembers (group, depth, list, "mail");
	}

	public BluepagesResult listMembers (String group, int depth, Vector list, String returnAttrib) {
		BluepagesResult rc = null;
		if (depth >= 0) {
			rc = getMembers (getGroupMLDN(group), depth, list, returnAttrib);
		}
		return rc;
	}

	public BluepagesResult listMembers (String group, int depth, Vector list, String[] returnAttrib) {
		BluepagesResult rc = null;
		if (depth >= 0) {
			rc = getMembers (getGroupMLDN(group), depth, list, returnAttrib);
		}
		return rc;
	}

	public BluepagesResult listAdmins (String group, int depth, Vector list, String returnAttrib) {
		BluepagesResult rc = null;
		if (depth >= 0) {
			rc = getAdmins (getGroupMetaDN(group), depth, list, returnAttrib);
		}
		return rc;
	}

	//  Should implode the group and return a list of mails
	private BluepagesResult getMembers (String groupDN, int depth, Vector list, String returnAttrib) {

		DirContext bp_ctx = null, bg_ctx = null;
		NamingEnumeration results = null;
		String[] attriblist = new String[] {returnAttrib};

		if (depth < 0) {
			return BluepagesResult.SUCCESS;
		}

		try {

			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			bg_ctx = bp_ctx;

			if (returnAttrib.equalsIgnoreCase("dn")){
				BasicAttributes attrs = null;
				BasicAttribute attr = null;

				attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN, new String[]{"uniquemember"});
				if (attrs != null) {
					attr = (BasicAttribute) attrs.get("uniquemember");
					if (attr != null) {
						for (results = attr.getAll(); results.hasMore();){
							list.addElement (results.nextElement());
						}
					}
				}

				attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN, new String[]{"uniquegroup"});
				if (attrs == null) {
					return BluepagesResult.SUCCESS;
				}
				attr = (BasicAttribute) attrs.get("uniquegroup");
				if (attr == null) {
					return BluepagesResult.SUCCESS;
				}

				for (results = attr.getAll(); results.hasMore();){
					String memDN = (String)results.nextElement();

					getMembers (memDN,depth-1, list, returnAttrib);

				}
				return BluepagesResult.SUCCESS;
			}
			Vector templist = new Vector();
			BluepagesResult rc = getMembers(groupDN, depth, templist, attriblist);
			for (int i = 0; i < templist.size(); i++){
				String[] attrarray = (String[]) templist.elementAt(i);
				if (attrarray[1] != null){
					list.addElement (attrarray[1]);
				}
			}

			return rc;

		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		finally {
			try {
				cleanupNamingEnum (results);
				cleanupCtx (bp_ctx);
				cleanupCtx (bg_ctx);
			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}

	}  //  End getMembers

	//  Should implode the group and return a list of attribute arrays, DN first
	private BluepagesResult getMembers (String groupDN, int depth, Vector list, String[] returnAttrib) {

		DirContext bp_ctx = null, bg_ctx = null;
		NamingEnumeration results = null;

		if (depth < 0) {
			return BluepagesResult.SUCCESS;
		}

		try {

			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			bg_ctx = bp_ctx;

			BasicAttributes attrs = null;
			BasicAttribute attr = null;

			attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN, new String[]{"uniquemember"});
			if (attrs != null) {
				attr = (BasicAttribute) attrs.get("uniquemember");
				if (attr != null) {
					for (results = attr.getAll(); results.hasMore();){
						String filter = "(|";
						for (int i = 1; i <= 200; i++) {
							String memDN = (String) results.nextElement();
							if (memDN.indexOf("\"") > -1) {
								memDN = memDN.substring(5,memDN.indexOf("\",c"));
							}
							else if (PRINCIPAL_BASE.toLowerCase().indexOf("bluepages") > -1) {
								memDN = memDN.substring(4,memDN.indexOf(",c"));
							}
							else {
								memDN = memDN.substring(4,memDN.indexOf(",ou"));
							}
							filter = new StringBuffer(filter).append("(uid=").append(memDN).append(")").toString();
							if (results.hasMore()) {
								continue;
							}
							else {
								break;
							}
						}
						if (filter.length() > 2) {
							filter = new StringBuffer(filter).append(")").toString();
							NamingEnumeration tempNE = null;
							try {
								tempNE = getNEAttrByFilter (bp_ctx, filter, PRINCIPAL_BASE, returnAttrib);
								if (tempNE != null) {
									while (tempNE.hasMore()){
										String[] attrarray = new String[returnAttrib.length + 1];
										SearchResult sr = (SearchResult)tempNE.next();
										Attributes tempattrs = sr.getAttributes();
										NamingEnumeration  attridNE = tempattrs.getIDs();
										attrarray[0] = new StringBuffer (String.valueOf(sr.getName())).append(",").append(PRINCIPAL_BASE).toString();
										int i = 1;
										while (attridNE.hasMore()) {
											Attribute tempattrib = tempattrs.get((String)attridNE.next());
											if (tempattrib != null ) {
												attrarray[i] = (String)tempattrib.get();
											}
											i++;
										}
										list.addElement (attrarray);
									}
								}
							}
							finally {
								cleanupNamingEnum (tempNE);
							}
						}
					}
				}
			}

			attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN, new String[]{"uniquegroup"});
			if (attrs == null) {
				return BluepagesResult.SUCCESS;
			}
			attr = (BasicAttribute) attrs.get("uniquegroup");
			if (attr == null) {
				return BluepagesResult.SUCCESS;
			}

			for (results = attr.getAll(); results.hasMore();){
				String memDN = (String)results.nextElement();

				getMembers (memDN,depth-1, list, returnAttrib);

			}
			return BluepagesResult.SUCCESS;
		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		finally {
			try {
				cleanupNamingEnum (results);
				cleanupCtx (bp_ctx);
				cleanupCtx (bg_ctx);
			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}

	}  //  End getMembers

	//  Should return a list of the group's admins
	private BluepagesResult getAdmins (String groupDN, int depth, Vector list, String returnAttrib) {

		DirContext bp_ctx = null, bg_ctx = null;
		NamingEnumeration results = null;
		String[] attriblist = new String[] {returnAttrib};

		if (depth < 0) {
			return BluepagesResult.SUCCESS;
		}

		try {

			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			bg_ctx = bp_ctx;

			BasicAttributes attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN, new String[]{"admin"});
			if (attrs == null) {
				return BluepagesResult.SUCCESS;
			}

			BasicAttribute attr = (BasicAttribute) attrs.get("admin");
			if (attr == null) {
				return BluepagesResult.SUCCESS;
			}

			NamingEnumeration ne = null;

			try {
				for (ne = attr.getAll(); ne.hasMore();){
					if (returnAttrib.equalsIgnoreCase("dn")){
						list.addElement (ne.nextElement());
					}
					else {

						String filter = "(|";
						for (int i = 1; i <= 200; i++) {
							String memDN = (String) ne.nextElement();
							if (memDN.indexOf("\"") > -1) {
								memDN = memDN.substring(5,memDN.indexOf("\",c"));
							}
							else if (PRINCIPAL_BASE.toLowerCase().indexOf("bluepages") > -1) {
								memDN = memDN.substring(4,memDN.indexOf(",c"));
							}
							else {
								memDN = memDN.substring(4,memDN.indexOf(",ou"));
							}
							filter = new StringBuffer(filter).append("(uid=").append(memDN).append(")").toString();
							if (ne.hasMore()) {
								continue;
							}
							else {
								break;
							}
						}  //  END FOR to build up the filter of users
						if (filter.length() > 2) {
							filter = new StringBuffer (filter).append(")").toString();

							results = getNEAttrByFilter (bp_ctx, filter, PRINCIPAL_BASE, attriblist);

							if (results != null) {
								while (results.hasMore()){
									SearchResult sr = (SearchResult)results.next();
									Attributes tempattrs = sr.getAttributes();
									Attribute tempattrib = tempattrs.get(returnAttrib);
									if (tempattrib != null) {
										list.addElement ((String)tempattrib.get());
									}
								}
							}
						}
					}
				}
			}
			finally {
				cleanupNamingEnum (ne);
			}

			return BluepagesResult.SUCCESS;
		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		finally {
			try {
				cleanupNamingEnum (results);
				cleanupCtx (bp_ctx);
				cleanupCtx (bg_ctx);
			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}

	}  //  End getAdmins

	public Vector listAllGroupsMemberOf(String userDN, String[] attrlist) throws NamingException {

		DirContext bg_ctx = null;
		NamingEnumeration results = null;
		Vector list = new Vector();

		try {
			String filter = new StringBuffer ("(uniquemember=").append(substitute(userDN, "\\", "\\5c")).append(")").toString();
			System.out.println ("ALEX: Filter: " + filter);

			bg_ctx = getLdapConnection (DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION);

			results = getNEAttrByFilter (bg_ctx, filter, MEMBERLIST_BASE, attrlist);

			while(results.hasMore()){
				Vector groupchar = new Vector();
				SearchResult sr = (SearchResult)results.next();
				Attributes attrs = sr.getAttributes();
				NamingEnumeration ae = attrs.getAll();
				while(ae.hasMore()) {
					Attribute attr = (Attribute)ae.next();
					groupchar.addElement(attr.get());
				}
				list.addElement(groupchar);
			}
			return list;

		}
		finally {
			cleanupNamingEnum (results);
			cleanupCtx (bg_ctx);
		}

	}

	public Vector listAllGroupsSubGroupOf(String gName, String[] attrlist) throws NamingException {

		DirContext bg_ctx = null;
		NamingEnumeration results = null;
		Vector list = new Vector();
		try {

			String filter = new StringBuffer ("(uniquegroup=cn=").append(substitute(gName, "\\", "\\5c")).append(",").append(MEMBERLIST_BASE).append(")").toString();

			bg_ctx = getLdapConnection (DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION);

			results = getNEAttrByFilter (bg_ctx, filter, MEMBERLIST_BASE, attrlist);

			while(results.hasMore()){
				Vector groupchar = new Vector();
				SearchResult sr = (SearchResult)results.next();
				Attributes attrs = sr.getAttributes();
				NamingEnumeration ae = attrs.getAll();
				while(ae.hasMore()) {
					Attribute attr = (Attribute)ae.next();
					groupchar.addElement(attr.get());
				}
				list.addElement(groupchar);
			}
			return list;

		}
		finally {
			cleanupNamingEnum (results);
			cleanupCtx (bg_ctx);
		}

	}

	//  Should return a list of all the subgroups
	public BluepagesResult listGroups (String group, Vector list) {
		return listGroups (group, DEFAULT_DEPTH, list, "cn");
	}

	public BluepagesResult listGroups (String group, int depth, Vector list) {
		return listGroups (group, depth, list, "cn");
	}

	public BluepagesResult listGroups (String group, Vector list, String returnAttrib) {
		return listGroups (group, DEFAULT_DEPTH, list, returnAttrib);
	}

	public BluepagesResult listGroups (String group, int depth, Vector list, String returnAttrib) {
		BluepagesResult rc = null;
		if (depth >= 0) {
			rc = getGroups (getGroupMLDN(group), depth, list, returnAttrib);
		}
		return rc;
	}
	private BluepagesResult getGroups (String groupDN, int depth, Vector list, String returnAttrib) {

		DirContext bg_ctx = null;
		NamingEnumeration results = null;

		if (depth < 0) {
			return BluepagesResult.SUCCESS;
		}

		try {

			bg_ctx = getLdapConnection (DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION);

			BasicAttributes attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN, new String[]{"uniquegroup"});
			if (attrs == null) {
				return BluepagesResult.SUCCESS;
			}

			BasicAttribute attr = (BasicAttribute) attrs.get("uniquegroup");
			if (attr == null) {
				return BluepagesResult.SUCCESS;
			}

			for (results = attr.getAll(); results.hasMore();){
				String grpDN = (String)results.nextElement();

				list.addElement (getAttrib (bg_ctx, grpDN, returnAttrib));

			}

			attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN, new String[]{"uniquegroup"});
			if (attrs == null) {
				return BluepagesResult.SUCCESS;
			}
			attr = (BasicAttribute) attrs.get("uniquegroup");
			if (attr == null) {
				return BluepagesResult.SUCCESS;
			}

			for (results = attr.getAll(); results.hasMore();){

				String grpDN = (String)results.nextElement();

				getGroups (grpDN, depth-1, list, returnAttrib);

			}

			return BluepagesResult.SUCCESS;

		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		finally {
			try {
				cleanupNamingEnum (results);
				cleanupCtx (bg_ctx);
			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}

	}

	private String getAttrib (DirContext ctx, String DN, String attrib) throws NamingException {
		if (DN == null) {
			return ("");
		}
		try {
			BasicAttributes attrs = (BasicAttributes) ctx.getAttributes(DN, new String[]{attrib});
			if (attrs == null) {
				return DN;
			}
			BasicAttribute attr = (BasicAttribute) attrs.get(attrib);
			if (attr == null) {
				return DN;
			}
			return (String)attr.get();
		}
		catch (Throwable t) {
			return DN;
		}
	}

	private String getGroupMLDN (String groupName) {
		if (groupName.startsWith("cn=")) {
			return groupName;
		}
		return new StringBuffer("cn=").append(escape(groupName)).append(",").append(MEMBERLIST_BASE).toString();
	}

	private String getGroupMetaDN (String groupName) {
		if (groupName.startsWith("cn=")) {
			return groupName;
		}
		return new StringBuffer("cn=").append(escape(groupName)).append(",").append(METADATA_BASE).toString();
	}

	private String escape (String str) {

		String temp = str;

		temp = substitute (temp, "\\", "\\\\");

		temp = substitute (temp, "=", "\\=");

		temp = substitute (temp, "+", "\\+");

		temp = substitute (temp, "<", "\\<");

		temp = substitute (temp, ">", "\\>");

		temp = substitute (temp, "#", "\\#");

		temp = substitute (temp, ";", "\\;");

		temp = substitute (temp, ",", "\\,");

		return temp;

	}

	//  Escape a value for use inside an LDAP search filter
	private String escapeFilter (String value) {
		if (value == null) {
			return null;
		}
		String temp = substitute (value, "\\", "\\5c");
		temp = substitute (temp, "*", "\\2a");
		temp = substitute (temp, "(", "\\28");
		temp = substitute (temp, ")", "\\29");
		temp = substitute (temp, "\u0000", "\\00");
		return temp;
	}


	private String substitute (String message, String oldvalue, String newvalue) {
		StringBuffer newMsg = new StringBuffer();
		int index = 0;
		int fromIndex = 0;

		while ((index = message.indexOf (oldvalue, fromIndex)) >= 0) {
			if (index-fromIndex > 0) {
				newMsg.append(message.substring(fromIndex,index));
			}
			newMsg.append(newvalue);
			fromIndex = index + oldvalue.length();
		}
		newMsg.append(message.substring(fromIndex));
		return newMsg.toString();
	}

	/*****************************************************************************

	 This section is for the functions we build that interact with JAVA URLs.

	 *****************************************************************************/
	private BluepagesResult executeURL (String authInfo, String query) {

		URL textURL = null;
		int rc = -1;
		String rcMessage = "";
		int retries = 3;

		byte[] returnVal = new byte[1];

		try {
			textURL = new URL ("https://portal.example/tools/groups/protect/groups.wss");
		}
		catch (MalformedURLException mue) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_URL_ERROR, mue);
		}

		//	Pick up the redirect location, if one is returned
		try {
			URLConnection connection = textURL.openConnection();
			InputStream in=null;

			HttpURLConnection http = (HttpURLConnection)connection;
			String loc = http.getHeaderField("Location");

			try {
				if (loc != null && loc.length() > 0) {
					textURL = new URL (loc);
					//	If this fails, it is b/c the location was bad and thus will throw the malformed
				}
			}
			catch (MalformedURLException mue) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_URL_ERROR, mue);
			}

			while (retries > 0) {

				connection = textURL.openConnection();
				connection.setUseCaches (false);
				connection.setDefaultUseCaches (false);
				connection.setDoOutput (true);

				String encoding = Base64.getEncoder().encodeToString(authInfo.getBytes());

				connection.setRequestProperty ("Authorization", new StringBuffer("Basic ").append(encoding).toString());

				PrintWriter outGmRequest = new PrintWriter (connection.getOutputStream(), true);

				outGmRequest.print (query);

				outGmRequest.close();

				in = connection.getInputStream();

				if (in.read(returnVal) != -1) {
					try {
						rc = Integer.parseInt (new String(returnVal).trim());
						if (rc == 0 || rc == 1) {	//	right on the credentials or a bad cred, no use to retry anymore
							retries = 0;
						}
						else {
							//	likely on a buildlock so retry
							System.err.println ("Retrying exceuteURL " + retries + ": " + query);
						}
					}
					catch (NumberFormatException nfe) {
						System.err.println ("executeURL: error executing URL - https://portal.example/tools/groups/protect/groups.wss?" + query);

						//	try to print the part we where read
						System.err.print (new String (returnVal));
						while (in.read (returnVal) != -1) {
							//	Output any trailing return data
							System.err.print(new String(returnVal));
						}

						retries = 0;
					}
				}

				if (rc == 4 || rc == 5) {

					//	We need to know the reason!
					rcMessage = "";
					while (in.read (returnVal) != -1) {
						rcMessage = rcMessage + new String (returnVal);
					}
					rcMessage = rcMessage.trim();

				}
				retries--;

				in.close();

			}  //  END WHILE RETRIES > 0
		}
		catch (IOException ioe) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_URL_ERROR, ioe);
		}

		switch (rc) {
		case 0:
			return BluepagesResult.SUCCESS;
		case 1:
			return new BluepagesResult (false, BluepagesConstants.STATUS_INVALID_CRED_ERROR);
		case 2:
			return new BluepagesResult (false, BluepagesConstants.STATUS_GROUP_NOT_MEMBERLIST_OR_BUILDLOCK);
		case 3:
			return new BluepagesResult (false, BluepagesConstants.STATUS_NO_MEMBERS_FILTERS_SPECIFIED);
		case 4:
			return new BluepagesResult (false, rcMessage);
		case 5:
			return new BluepagesResult (false, rcMessage);
		default:
			return new BluepagesResult (false, rcMessage);
		}
	}  //  END executeURL

	public BluepagesResult createGroup (String userName, String pw, String groupName, String desc, int Acc, int year, int mth, int day) {
		String acType = null;
		if (Acc == 0) {
			acType = TYPE_EVERYONE;
		}
		else {
			acType = TYPE_OWN_ADMIN;
		}
		return createGroup (userName, pw, groupName, desc, acType, year, mth, day, MEMBERLIST);
	}

	public BluepagesResult createGroup (String userName, String pw, String groupName, String desc, String Acc, int year, int mth, int day, String mode) {
		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
			desc = URLEncoder.encode (String.valueOf(desc), DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BluepagesResult rc = executeURL (authInfo,new StringBuffer("task=GoNew&selectOn=").append(gName).append("&gDesc=").append(desc).append("&mode=").append(mode).append("&vAcc=").append(Acc).append("&Y=").append(year).append("&M=").append(mth).append("&D=").append(day).append("&API=1").toString());
		return rc;
	}

	public BluepagesResult deleteGroup (String userName, String pw, String groupName) {
		try {
			if (!groupExist(groupName)){
				return new BluepagesResult (false,BluepagesConstants.STATUS_GROUP_DOES_NOT_EXIST);
			}
		} catch (NamingException e1) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, e1);
		}
		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BluepagesResult rc = executeURL (authInfo,new StringBuffer("task=GoDel&gName=").append(gName).append("&API=1").toString());
		return rc;
	}

	public BluepagesResult addMember (String userName, String pw, String groupName, String mail) {
		return addMember (userName, pw, groupName, "mail", mail);
	}

	public BluepagesResult addMember (String userName, String pw, String groupName, String attrname, String attrval) {
		return addMember (userName, pw, groupName, attrname, new String [] {attrval});
	}

	//	This version allows for 1 to many
	public BluepagesResult addMember (String userName, String pw, String groupName, String attrname, String [] attrval) {
		DirContext bp_ctx = null;

		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String uri = new StringBuffer ("gName=").append(gName).append("&task=Members&").toString();

		try {
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			for (int i = 0; i < attrval.length; i++) {
				if (attrval[i] != null && attrval[i].length() > 0) {
					//  grab uid from bluepages if the attr is not uid
					String UID = new String();
					if (attrname.equalsIgnoreCase("uid")) {
						UID = attrval[i];
					}
					else if (attrname.equalsIgnoreCase("notesemail")) {
						//	A notes address already in canonical form is looked up as it is
						String temp = attrval[i];
						if (attrval[i].indexOf("OU=") < 1) {
							temp = new StringBuffer ("CN=").append(attrval[i].substring(0,attrval[i].indexOf("/")+1)).toString();
							if (attrval[i].indexOf("/",attrval[i].indexOf("/")+1)>-1) {
								temp = new StringBuffer (temp).append("OU=").append(attrval[i].substring(attrval[i].indexOf("/")+1,attrval[i].indexOf("/",attrval[i].indexOf("/")+1)+1)).toString();
								if (attrval[i].indexOf("/",attrval[i].indexOf("/")+1) != attrval[i].lastIndexOf("/")) {
									temp = new StringBuffer (temp).append("OU=").append(attrval[i].substring(attrval[i].indexOf("/",attrval[i].indexOf("/")+1)+1,attrval[i].lastIndexOf("/")+1)).toString();
								}
								temp = new StringBuffer (temp).append("O=").append(attrval[i].substring(attrval[i].lastIndexOf("/")+1,attrval[i].length())).toString();
							}
							else {
								temp = new StringBuffer (temp).append("O=").append(attrval[i].substring(attrval[i].indexOf("/")+1,attrval[i].length())).toString();

							}
						}
						UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(temp)).append("*)").toString(),"uid");
					}
					else {
						UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(attrval[i])).append(")").toString(),"uid");
					}

					if (UID.length() <1) {
						return new BluepagesResult (false, BluepagesConstants.STATUS_NO_RECORD_ERROR);
					}

					UID = URLEncoder.encode (UID, DEFAULT_URL_ENCODING);
					uri = new StringBuffer(uri).append("mebox=").append(UID).append("&").toString();

				}
			}
		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		finally {
			try {
				cleanupCtx (bp_ctx);
			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}
		uri = new StringBuffer (uri).append("Select=Add+Members&API=1").toString();

		BluepagesResult rc = executeURL (authInfo, uri);

		return rc;

	}

	//  Add members from File 1 user/line.  Will use filtertype as type of parameter in list
	public BluepagesResult addMemberbyFile (String userName, String pw, String groupName, String filtertype, String filelist) throws NamingException {
		DirContext bp_ctx = null;
		NamingEnumeration results = null;

		String[] attriblist = new String[] {"uid"};

		BluepagesResult rc = BluepagesResult.SUCCESS;
		File list = new File(filelist);
		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		FileReader fr = null;
		try {
			fr = new FileReader (list);
		}
		catch (FileNotFoundException fnfe) {

			return new BluepagesResult (false, "File not found!", fnfe);

		}
		BufferedReader br = new BufferedReader (fr);
		String line = null;
		String temp = "";
		String filter = "";
		try {
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			if ((line = br.readLine()) != null){
				if (filtertype.equalsIgnoreCase("uid")) {
					while (line != null){
						line = line.trim();
						rc = executeURL (authInfo,new StringBuffer ("gName=").append(gName).append("&task=Members&mebox=").append(line).append("&Select=Add+Members&API=1").toString());
						line = br.readLine();
					}
					return rc;
				}
				else {

					while (line != null){
						filter = "(|";
						for (int i = 1; i <= 50; i++) {
							line = line.trim();
							if (filtertype.equalsIgnoreCase("notesemail")) {
								//	A line already in canonical form is looked up as it is
								temp = line;
								if (line.indexOf("OU=") < 1) {
									temp = new StringBuffer ("CN=").append(line.substring(0,line.indexOf("/")+1)).toString();
									//	A two-part address (name/org) has no OU
									if (line.indexOf("/",line.indexOf("/")+1) > -1) {
										temp = new StringBuffer (temp).append("OU=").append(line.substring(line.indexOf("/")+1,line.indexOf("/",line.indexOf("/")+1)+1)).toString();
										if (line.indexOf("/",line.indexOf("/")+1) != line.lastIndexOf("/")) {
											temp = new StringBuffer (temp).append("OU=").append(line.substring(line.indexOf("/",line.indexOf("/")+1)+1,line.lastIndexOf("/")+1)).toString();
										}
									}
									temp = new StringBuffer (temp).append("O=").append(line.substring(line.lastIndexOf("/")+1,line.length())).toString();
								}
								filter = new StringBuffer(filter).append("(").append(filtertype).append("=").append(escapeFilter(temp)).append("*)").toString();
							}
							else {
								filter = new StringBuffer(filter).append("(").append(filtertype).append("=").append(escapeFilter(line)).append(")").toString();
							}

							if ((line = br.readLine()) != null){
								continue;
							}
							else {
								break;
							}
						}
						if (filter.length() > 2) {
							filter = new StringBuffer (filter).append(")").toString();
							System.out.println (filter);
							results = getNEAttrByFilter (bp_ctx, filter, PRINCIPAL_BASE, attriblist);
							if (results != null) {
								while (results.hasMore()){
									SearchResult sr = (SearchResult)results.next();
									Attributes tempattrs = sr.getAttributes();
									BasicAttribute tempattrib1 = (BasicAttribute) tempattrs.get("uid");
									if (tempattrib1 != null ) {
										rc = executeURL (authInfo, new StringBuffer ("gName=").append(gName).append("&task=Members&mebox=").append(java.net.URLEncoder.encode((String) tempattrib1.get(), DEFAULT_URL_ENCODING)).append("&Select=Add+Members&API=1").toString());
									}
									if (!rc.isSucceeded()){
										System.out.println ("Failed to add this person:" + (String) tempattrib1.get());
										System.out.println (rc.getStatus());
									}
								}
							}
						}
					}

					return rc;
				}
			}
		}

		catch (IOException ioe) {
			return new BluepagesResult (false, "IO Error in file!", ioe);
		}
		finally {
			try {
				br.close();
			}
			catch (IOException ioe) {
				//	Intentional Empty Handler
			}
			cleanupNamingEnum (results);
			cleanupCtx (bp_ctx);
		}
		return rc;
	}

	public BluepagesResult addSubGroup (String userName, String pw, String groupName, String subGroupName) {
		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String sgName = null;
		try {
			sgName = URLEncoder.encode (subGroupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BluepagesResult rc = executeURL (authInfo, new StringBuffer("gName=").append(gName).append("&task=Members&mgbox=").append(sgName).append("&Select=Add+Members&API=1").toString());

		return rc;

	}

	public BluepagesResult removeSubGroup (String userName, String pw, String groupName, String subGroupName) {
		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String sgName = null;
		try {
			sgName = URLEncoder.encode (subGroupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		BluepagesResult rc = executeURL (authInfo, new StringBuffer("Delete=Delete+Checked&gName=").append(gName).append("&task=DelMem&mgbox=").append(sgName).append("&API=1").toString());
		return rc;
	}

	public BluepagesResult removeMember (String userName, String pw, String groupName, String mail) {
		return removeMember (userName, pw, groupName, "mail", mail);
	}

	public BluepagesResult removeMember (String userName, String pw, String groupName, String attrname, String attrval) {
		return removeMember (userName, pw, groupName, attrname, new String [] {attrval});
	}

	//	This version allows for 1 to many
	public BluepagesResult removeMember (String userName, String pw, String groupName, String attrname, String [] attrval) {
		DirContext bp_ctx = null;

		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String uri = new StringBuffer ("Delete=Delete+Checked&gName=").append(gName).append("&task=DelMem&").toString();
		try {
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			for (int i = 0; i < attrval.length; i++) {
				if (attrval[i] != null && attrval[i].length() > 0) {
					//  grab uid from bluepages
					String UID = new String();
					if (attrname.equalsIgnoreCase("uid")) {
						UID = attrval[i];
					}
					else if (attrname.equalsIgnoreCase("notesemail")) {
						//	A notes address already in canonical form is looked up as it is
						String temp = attrval[i];
						if (attrval[i].indexOf("OU=") < 1) {
							temp = new StringBuffer ("CN=").append(attrval[i].substring(0,attrval[i].indexOf("/")+1)).toString();
							if (attrval[i].indexOf("/",attrval[i].indexOf("/")+1)>-1) {
								temp = new StringBuffer (temp).append("OU=").append(attrval[i].substring(attrval[i].indexOf("/")+1,attrval[i].indexOf("/",attrval[i].indexOf("/")+1)+1)).toString();
								if (attrval[i].indexOf("/",attrval[i].indexOf("/")+1) != attrval[i].lastIndexOf("/")) {
									temp = new StringBuffer (temp).append("OU=").append(attrval[i].substring(attrval[i].indexOf("/",attrval[i].indexOf("/")+1)+1,attrval[i].lastIndexOf("/")+1)).toString();
								}
								temp = new StringBuffer (temp).append("O=").append(attrval[i].substring(attrval[i].lastIndexOf("/")+1,attrval[i].length())).toString();
							}
							else {
								temp = new StringBuffer (temp).append("O=").append(attrval[i].substring(attrval[i].indexOf("/")+1,attrval[i].length())).toString();

							}
						}
						UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(temp)).append("*)").toString(),"uid");
					}
					else {
						UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(attrval[i])).append(")").toString(),"uid");
					}

					if (UID.length() < 1) {
						return new BluepagesResult (false, BluepagesConstants.STATUS_NO_RECORD_ERROR);
					}

					UID = URLEncoder.encode (UID, DEFAULT_URL_ENCODING);
					uri = new StringBuffer(uri).append("mebox=").append(UID).append("&").toString();

				}
			}
		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		finally {
			try {
				cleanupCtx (bp_ctx);

			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}
		uri = new StringBuffer (uri).append("API=1").toString();

		BluepagesResult rc = executeURL (authInfo, uri);

		return rc;

	}

	public BluepagesResult addAdmin (String userName, String pw, String groupName, String mail) {
		return addAdmin (userName, pw, groupName, "mail", mail);
	}

	public BluepagesResult addAdmin (String userName, String pw, String groupName, String attrname, String attrval) {
		return addAdmin (userName, pw, groupName, attrname, new String [] {attrval});
	}

	//	This version allows for 1 to many
	public BluepagesResult addAdmin (String userName, String pw, String groupName, String attrname, String [] attrval) {
		DirContext bp_ctx = null;

		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String uri = new StringBuffer ("gName=").append(gName).append("&task=Administrators&").toString();
		try {
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			for (int i = 0; i < attrval.length; i++) {
				if (attrval[i] != null && attrval[i].length() > 0) {
					//  grab uid from bluepages if the attr is not uid
					String UID = new String();
					if (attrname.equalsIgnoreCase("uid")) {
						UID = attrval[i];
					}
					else if (attrname.equalsIgnoreCase("notesemail")) {
						//	A notes address already in canonical form is looked up as it is
						String temp = attrval[i];
						if (attrval[i].indexOf("OU=") < 1) {
							temp = new StringBuffer ("CN=").append(attrval[i].substring(0,attrval[i].indexOf("/")+1)).toString();
							if (attrval[i].indexOf("/",attrval[i].indexOf("/")+1)>-1) {
								temp = new StringBuffer (temp).append("OU=").append(attrval[i].substring(attrval[i].indexOf("/")+1,attrval[i].indexOf("/",attrval[i].indexOf("/")+1)+1)).toString();
								if (attrval[i].indexOf("/",attrval[i].indexOf("/")+1) != attrval[i].lastIndexOf("/")) {
									temp = new StringBuffer (temp).append("OU=").append(attrval[i].substring(attrval[i].indexOf("/",attrval[i].indexOf("/")+1)+1,attrval[i].lastIndexOf("/")+1)).toString();
								}
								temp = new StringBuffer (temp).append("O=").append(attrval[i].substring(attrval[i].lastIndexOf("/")+1,attrval[i].length())).toString();
							}
							else {
								temp = new StringBuffer (temp).append("O=").append(attrval[i].substring(attrval[i].indexOf("/")+1,attrval[i].length())).toString();

							}
						}
						UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(temp)).append("*)").toString(),"uid");
					}
					else {
						UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(attrval[i])).append(")").toString(),"uid");
					}

					if (UID.length() < 1) {
						return new BluepagesResult (false, BluepagesConstants.STATUS_NO_RECORD_ERROR);
					}

					UID = URLEncoder.encode (UID, DEFAULT_URL_ENCODING);
					uri = new StringBuffer(uri).append("mebox=").append(UID).append("&").toString();

				}
			}
		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		finally {
			try {
				cleanupCtx (bp_ctx);

			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}
		uri = new StringBuffer (uri).append("&Submit=Add+Administrators&API=1").toString();

		BluepagesResult rc = executeURL (authInfo, uri);

		return rc;

	}

	public BluepagesResult removeAdmin (String userName, String pw, String groupName, String mail) {
		return removeAdmin (userName, pw, groupName, "mail", mail);
	}

	public BluepagesResult removeAdmin (String userName, String pw, String groupName, String attrname, String attrval) {
		return removeAdmin (userName, pw, groupName, attrname, new String [] {attrval});
	}

	//	This version allows for 1 to many
	public BluepagesResult removeAdmin (String userName, String pw, String groupName, String attrname, String [] attrval) {
		DirContext bp_ctx = null;

		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String uri = new StringBuffer ("gName=").append(gName).append("&task=DelAdm&").toString();

		try {
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			for (int i = 0; i < attrval.length; i++) {
				if (attrval[i] != null && attrval[i].length() > 0) {
					//  grab uid from bluepages
					String UID = new String();
					if (attrname.equalsIgnoreCase("uid")) {
						UID = attrval[i];
					}
					else if (attrname.equalsIgnoreCase("notesemail")) {
						//	A notes address already in canonical form is looked up as it is
						String temp = attrval[i];
						if (attrval[i].indexOf("OU=") < 1) {
							temp = new StringBuffer ("CN=").append(attrval[i].substring(0,attrval[i].indexOf("/")+1)).toString();
							if (attrval[i].indexOf("/",attrval[i].indexOf("/")+1)>-1) {
								temp = new StringBuffer (temp).append("OU=").append(attrval[i].substring(attrval[i].indexOf("/")+1,attrval[i].indexOf("/",attrval[i].indexOf("/")+1)+1)).toString();
								if (attrval[i].indexOf("/",attrval[i].indexOf("/")+1) != attrval[i].lastIndexOf("/")) {
									temp = new StringBuffer (temp).append("OU=").append(attrval[i].substring(attrval[i].indexOf("/",attrval[i].indexOf("/")+1)+1,attrval[i].lastIndexOf("/")+1)).toString();
								}
								temp = new StringBuffer (temp).append("O=").append(attrval[i].substring(attrval[i].lastIndexOf("/")+1,attrval[i].length())).toString();
							}
							else {
								temp = new StringBuffer (temp).append("O=").append(attrval[i].substring(attrval[i].indexOf("/")+1,attrval[i].length())).toString();

							}
						}
						UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(temp)).append("*)").toString(),"uid");
					}
					else {
						UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(attrval[i])).append(")").toString(),"uid");
					}

					if (UID.length() < 1) {
						return new BluepagesResult (false, BluepagesConstants.STATUS_NO_RECORD_ERROR);
					}

					UID = URLEncoder.encode (UID, DEFAULT_URL_ENCODING);
					uri = new StringBuffer(uri).append("mebox=").append(UID).append("&").toString();
				}
			}
		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		finally {
			try {
				cleanupCtx (bp_ctx);

			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}
		uri = new StringBuffer (uri).append("&API=1").toString();

		BluepagesResult rc = executeURL (authInfo, uri);

		return rc;

	}

	//  Change a group owner
	public BluepagesResult changeOwner (String userName, String pw, String groupName, String attrname, String attrval) {
		DirContext bp_ctx = null;

		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//  grab uid from bluepages
		String UID = new String();

		try {
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);
			if (attrname.equalsIgnoreCase("uid")) {
				UID = attrval;
			}
			else if (attrname.equalsIgnoreCase("notesemail")) {
				//	A notes address already in canonical form is looked up as it is
				String temp = attrval;
				if (attrval.indexOf("OU=") < 1) {
					temp = new StringBuffer ("CN=").append(attrval.substring(0,attrval.indexOf("/")+1)).toString();
					if (attrval.indexOf("/",attrval.indexOf("/")+1)>-1) {
						temp = new StringBuffer (temp).append("OU=").append(attrval.substring(attrval.indexOf("/")+1,attrval.indexOf("/",attrval.indexOf("/")+1)+1)).toString();
						if (attrval.indexOf("/",attrval.indexOf("/")+1) != attrval.lastIndexOf("/")) {
							temp = new StringBuffer (temp).append("OU=").append(attrval.substring(attrval.indexOf("/",attrval.indexOf("/")+1)+1,attrval.lastIndexOf("/")+1)).toString();
						}
						temp = new StringBuffer (temp).append("O=").append(attrval.substring(attrval.lastIndexOf("/")+1,attrval.length())).toString();
					}
					else {
						temp = new StringBuffer (temp).append("O=").append(attrval.substring(attrval.indexOf("/")+1,attrval.length())).toString();

					}
				}
				UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(temp)).append("*)").toString(),"uid");
			}
			else {
				UID = getAttrByFilter (bp_ctx, new StringBuffer ("(").append(attrname).append("=").append(escapeFilter(attrval)).append(")").toString(),"uid");
			}
			if (UID.length() < 1) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_NO_RECORD_ERROR);
			}

			UID = URLEncoder.encode (UID, DEFAULT_URL_ENCODING);
		}
		catch (NamingException ne) {
			return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		finally {
			try {
				cleanupCtx (bp_ctx);

			}
			catch (NamingException ne) {
				return new BluepagesResult (false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
			}
		}

		BluepagesResult rc = executeURL (authInfo,new StringBuffer("gName=").append(gName).append("&task=GoCO&mebox=").append(UID).append("&API=1").toString());
		return rc;

	}

	//  Change LDAP Filter

	public BluepagesResult changeFilter (String userName, String pw, String groupName, String callupname, String employeetype, String notesemail, String mail, String ismanager, String employeeserialnumber, String workloc, String employeecountrycode, String directoryalias, String dept, String div) {

		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String query = new StringBuffer ("gName=").append(gName).append("&task=GoCf&Save=Build").toString();
		try {
			if (callupname != null && callupname.length() > 0) {
				query = new StringBuffer (query).append("&callupname=").append(java.net.URLEncoder.encode(callupname, DEFAULT_URL_ENCODING)).toString();
			}
			if (employeetype != null && employeetype.length() > 0) {
				query = new StringBuffer (query).append("&employeetype=").append(java.net.URLEncoder.encode(employeetype, DEFAULT_URL_ENCODING)).toString();
			}
			if (notesemail != null && notesemail.length() > 0) {
				query = new StringBuffer (query).append("&notesemail=").append(java.net.URLEncoder.encode(notesemail, DEFAULT_URL_ENCODING)).toString();
			}
			if (mail != null && mail.length() > 0) {
				query = new StringBuffer (query).append("&mail=").append(java.net.URLEncoder.encode(mail, DEFAULT_URL_ENCODING)).toString();
			}
			if (ismanager != null && ismanager.length() > 0) {
				query = new StringBuffer (query).append("&ismanager=").append(java.net.URLEncoder.encode(ismanager, DEFAULT_URL_ENCODING)).toString();
			}
			if (employeeserialnumber != null && employeeserialnumber.length() > 0) {
				query = new StringBuffer (query).append("&employeeserialnumber=").append(java.net.URLEncoder.encode(employeeserialnumber, DEFAULT_URL_ENCODING)).toString();
			}
			if (workloc != null && workloc.length() > 0) {
				query = new StringBuffer (query).append("&workloc=").append(java.net.URLEncoder.encode(workloc, DEFAULT_URL_ENCODING)).toString();
			}
			if (employeecountrycode != null && employeecountrycode.length() > 0) {
				query = new StringBuffer (query).append("&employeecountrycode=").append(java.net.URLEncoder.encode(employeecountrycode, DEFAULT_URL_ENCODING)).toString();
			}
			if (directoryalias != null && directoryalias.length() > 0) {
				query = new StringBuffer (query).append("&directoryalias=").append(java.net.URLEncoder.encode(directoryalias, DEFAULT_URL_ENCODING)).toString();
			}
			if (dept != null && dept.length() > 0) {
				query = new StringBuffer (query).append("&dept=").append(java.net.URLEncoder.encode(dept, DEFAULT_URL_ENCODING)).toString();
			}
			if (div != null && div.length() > 0) {
				query = new StringBuffer (query).append("&div=").append(java.net.URLEncoder.encode(div, DEFAULT_URL_ENCODING)).toString();
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		BluepagesResult rc = executeURL (authInfo, new StringBuffer (query).append("&API=1").toString());

		return rc;

	}

	public BluepagesResult changeFilter (String userName, String pw, String groupName, String ldapfilter) {


		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String query = new StringBuffer ("gName=").append(gName).append("&task=GoCf&Save=ldapfilter").toString();
		if (ldapfilter != null) {
			try {
				query = new StringBuffer (query).append("&ldapfilter=").append(java.net.URLEncoder.encode(ldapfilter, DEFAULT_URL_ENCODING)).toString();
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		BluepagesResult rc = executeURL (authInfo, new StringBuffer (query).append("&API=1").toString());

		return rc;

	}

	public BluepagesResult changeCharacteristics (String userName, String pw, String groupName, String newGroupName, String description, String viewAccess, int y, int m, int d) {

		BluepagesResult rc = BluepagesResult.FAILURE;

		String authInfo = new StringBuffer (String.valueOf(userName)).append(":").append(pw).toString();
		String gName = null;
		try {
			gName = URLEncoder.encode (groupName, DEFAULT_URL_ENCODING);
			String newgName = newGroupName;
			String desc = description;

			String query = new StringBuffer ("gName=").append(gName).append("&task=GoCc").toString();
			if (newgName != null) {
				newgName = URLEncoder.encode (newgName, DEFAULT_URL_ENCODING);
				query = new StringBuffer (query).append("&selectOn=").append(newgName).toString();
			}
			if (desc != null) {
				desc = URLEncoder.encode (desc, DEFAULT_URL_ENCODING);
				query = new StringBuffer (query).append("&gDesc=").append(desc).toString();
			}
			if (viewAccess != null) {
				if (viewAccess.equalsIgnoreCase(TYPE_EVERYONE)) {
					query = new StringBuffer (query).append("&vAcc=").append(TYPE_EVERYONE).toString();
				}
				else if (viewAccess.equalsIgnoreCase(TYPE_OWN_ADMIN)) {
					query = new StringBuffer (query).append("&vAcc=").append(URLEncoder.encode(TYPE_OWN_ADMIN, DEFAULT_URL_ENCODING)).toString();
				}
			}
			if (y > 2000 && m > 0 && d > 0) {
				query = new StringBuffer (query).append("&Y=").append(y).append("&M=").append(m).append("&D=").append(d).toString();
			}

			rc = executeURL (authInfo, new StringBuffer (query).append("&API=1").toString());
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return rc;

	}

	public boolean groupExist (String group) throws NamingException {
		DirContext bg_ctx = null;

		NamingEnumeration results = null;

		try {
			String[] attrlist = new String[] {"cn"};
			String filter = new StringBuffer("(cn=").append(escapeFilter(group)).append(")").toString();

			SearchControls constraints = getSearchConstraints (attrlist);

			bg_ctx = getLdapConnection (DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION);

			results = bg_ctx.search (METADATA_BASE, filter, constraints);

			if (!results.hasMore()) {
				return false;
			}

		} finally {
			cleanupNamingEnum (results);
			cleanupCtx (bg_ctx);
		}

		return true;

	}

	public boolean isGroupAdmin (String uid, String group) throws NamingException {
		DirContext bp_ctx = null;
		String userDN = null;

		try {
			bp_ctx = getLdapConnection ("ldap://people.example", DEFAULT_LDAP_VERSION);

			if (uid.indexOf("@") > 0) {
				userDN = getDNByFilter (bp_ctx, new StringBuffer("(mail=").append(escapeFilter(uid)).append(")").toString());
			}
			else {
				userDN = getDNByFilter (bp_ctx, new StringBuffer("(uid=").append(escapeFilter(uid)).append(")").toString());
			}

			if (userDN == null || userDN.length() == 0) {
				return false;
			}
		}	finally {
			cleanupCtx (bp_ctx);
		}

		DirContext bg_ctx = null;

		NamingEnumeration results = null;

		try {
			String[] attrlist = new String[] {"cn"};
			String filter = new StringBuffer("(&(cn=").append(escapeFilter(group)).append(")(admin=").append(substitute(userDN, "\\", "\\5c")).append("))").toString();

			SearchControls constraints = getSearchConstraints (attrlist);

			bg_ctx = getLdapConnection (DEFAULT_BLUEGROUPS_LDAP_SERVER, DEFAULT_LDAP_VERSION);

			results = bg_ctx.search (METADATA_BASE, filter, constraints);

			if (!results.hasMore()) {
				return false;
			}

		} finally {
			cleanupNamingEnum (results);
			cleanupCtx (bg_ctx);
		}

		return true;

	}

}
