/*
 * Queries the group directory over LDAP. It tests whether a DN belongs to a named group, lists a
 * group's uniquemember values and follows uniquegroup values into nested groups down to a depth,
 * and lists the groups whose uniquemember holds a DN. Loading the class registers a JSSE security
 * provider and sets the JVM-wide protocol handler property. Each public query opens its own
 * DirContext through getContext and closes the enumeration and then the context in a finally
 * block. Filter values are escaped by escapeFilterValue, or for listAllGroupsMemberOf only their
 * backslashes, while group names placed into DNs go through escape.
 */
package com.ibm.bluepages;

import java.security.Provider;
import java.security.Security;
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

public class Bluegroups extends LdapBase {
   static {
      Provider provider = null;
      String protocolHandlerPkgs = null;
      Class jsseProvider = null;
   
      try {
            jsseProvider =
               Class.forName("com.ibm.jsse.IBMJSSEProvider");
            protocolHandlerPkgs =
               "com.ibm.net.ssl.internal.www.protocol";
      } catch (ClassNotFoundException e) {
            // ignore, IBM JSSE not found
      }
   
      if (jsseProvider == null) {
            try {
               jsseProvider =
                  Class.forName("com.sun.net.ssl.internal.ssl.Provider");
               protocolHandlerPkgs =
                  "com.sun.net.ssl.internal.www.protocol";
            } catch (ClassNotFoundException e) {
               // ignore
            }
      }
   
      // protocolHandlerPkgs is set together with jsseProvider, so both are non-null exactly when
      // one class was found.
      if (jsseProvider != null && protocolHandlerPkgs != null) {
            Object instance = null;
            try
               {
                  instance = jsseProvider.newInstance();
               }
            catch (InstantiationException e1)
               {
                  // ignore
               }
            catch (IllegalAccessException e1)
               {
                  // ignore
               }
            if (instance != null) {
               provider = (Provider) instance;
               // Security.addProvider and System.setProperty change JVM-wide state that affects
               // every later SSL and URL user in the process.
               Security.addProvider(provider);
               System.setProperty("java.protocol.handler.pkgs",
                                  protocolHandlerPkgs);
            }
      }
   }
   
   public Bluegroups() {
   }
   
   public Bluegroups(Map defaultEnvironment) {
      super(defaultEnvironment);
   }
   
   private void cleanupCtx(DirContext ctx)
      throws NamingException
   {
      if (ctx != null)
         ctx.close();
   }
   
   /**
    * Drains the remaining results and ignores errors while doing so, so only close itself can
    * throw.
    */
   private void cleanupNamingEnum(NamingEnumeration ne)
      throws NamingException
   {
      if (ne != null) {
         try {
            while (ne.hasMore()) {
               ne.next();
            }
         } catch (Throwable e) {
            // ignore failure
         }
         ne.close();
      }
   }
   
   protected SearchControls getSearchConstraints(String[] attrlist) {
      return getSearchConstraints(attrlist, SearchControls.SUBTREE_SCOPE);
   }
   
   /**
    * The time limit comes from LdapBase; under JNDI a null attrlist returns all attributes.
    */
   protected SearchControls getSearchConstraints(String[] attrlist, int scope) {
      SearchControls constraints = new SearchControls();
      constraints.setSearchScope(scope);
      constraints.setReturningAttributes(attrlist);
      constraints.setTimeLimit(getLdapSearchTimeLimit());
      return constraints;
   }
   
   public boolean inGroup(String dn, String group) throws NamingException
   {
      boolean inGroup = false;
      DirContext ctx = null;
      NamingEnumeration results = null;
		
      try {
         // For dn "uid=1,c=us" and group "admins" the filter is
         // "(&(uniquemember=uid=1,c=us)(cn=admins))".
         String filter = "(&(uniquemember=" + escapeFilterValue(dn) + ")"
                         + "(cn=" + escapeFilterValue(group) + "))";
         String[] attrlist = new String[] {
            "cn"
         };
         SearchControls constraints = getSearchConstraints(attrlist,
                                                           SearchControls.SUBTREE_SCOPE);
			
         ctx = getContext("ldap://bluegroups.ibm.com");
         results = ctx.search("ou=ibmgroups,o=ibm.com"
                              , filter, constraints);
				
         // Only whether some entry matched is checked; no entry is read.
         inGroup = results.hasMore();
      } finally {
         cleanupNamingEnum(results);
         cleanupCtx(ctx);
      }
       
		return inGroup;
   }
   
   // Escapes the characters that have a special meaning in an LDAP search filter value
   private static String escapeFilterValue(String value) {
      if (value == null) {
         return null;
      }
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         // Each filter metacharacter becomes a backslash and its two-digit hex code, so "a*(b)"
         // becomes "a\2a\28b\29".
         switch (c) {
            case '\\': sb.append("\\5c"); break;
            case '*': sb.append("\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
     
   public BluepagesResult listMembers(String group, Vector list) {
      return listMembers(group, DEFAULT_DEPTH, list, "mail");
   }

   public BluepagesResult listMembers(String group, Vector list,
                                      String attrib) {
      return listMembers(group, DEFAULT_DEPTH, list, attrib);
   }

   public BluepagesResult listMembers(String group, int depth, Vector list) {
      return listMembers(group, depth, list, "mail");
   }

   /**
    * A negative depth returns null and leaves list untouched.
    */
   public BluepagesResult listMembers(String group, int depth, Vector list,
                                      String returnAttrib) {
      BluepagesResult rc = null;
      if (depth >= 0) {
         rc = getMembers(getGroupMLDN(group), depth, list, returnAttrib);
      }
      return rc;
   }
   
   /**
    * A name starting with "cn=" is taken as a full DN; otherwise it is escaped and put under
    * MEMBERLIST_BASE, so "a,b" becomes "cn=a\,b," followed by MEMBERLIST_BASE.
    */
   private String getGroupMLDN(String groupName) {
		String groupDN;
   	
		if (groupName.startsWith("cn=")) {
			groupDN = groupName;
		} else {
			groupDN = "cn=" + escape(groupName) + ","
				+ MEMBERLIST_BASE;
		}
		return groupDN;
   }
   
   /**
    * Appends each uniquemember value of groupDN to list, then recurses into each uniquegroup value
    * with depth minus one. Depth 0 reads only this group and depth 1 adds one nested level.
    * Duplicates are kept, so a member reached through two groups appears twice.
    */
   private BluepagesResult getMembers(String groupDN, int depth, Vector list,
                                      String returnAttrib) {
      DirContext bp_ctx = null;
      DirContext bg_ctx = null;
      NamingEnumeration results = null;
      BluepagesResult rc = BluepagesResult.SUCCESS;
      if (depth >= 0) {
         try {
            bp_ctx = getContext("ldap://bluepages.ibm.com");
            // Both names refer to the same context.
            bg_ctx = bp_ctx;
            BasicAttributes attrs = null;
            BasicAttribute attr = null;
            attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                     new String[] {
                        "uniquemember"
                     });
            if (attrs != null) {
               attr = (BasicAttribute) attrs.get("uniquemember");
               if (attr != null) {
                  results = attr.getAll();        
                  while (results.hasMore()) {
                     list.addElement(results.nextElement());
                  }
               }
            }
            attrs = (BasicAttributes) bg_ctx.getAttributes(groupDN,
                     new String[] {
                        "uniquegroup"
                     });
            // Returning from inside try still runs finally, so the context is closed.
            if (attrs == null) {
               return rc;
            }
            attr = (BasicAttribute) attrs.get("uniquegroup");
            if (attr == null) {
               return rc;
            }
            // Recurse if uniquegroup attribute exists
            results = attr.getAll();
            while (results.hasMore()) {
               String memDN = (String) results.nextElement();
               // Nested members land in the same list, and the nested call's returned status is
               // dropped, so rc reports only this level's reads.
               getMembers(memDN, depth - 1, list, returnAttrib);
            }
         } catch (NamingException ne) {
            // List keeps any entries added before the failure.
            rc = new BluepagesResult(false, BluepagesConstants.STATUS_LDAP_ERROR, ne);
         } finally {
            try {
               cleanupNamingEnum(results);
               cleanupCtx(bp_ctx);
               cleanupCtx(bg_ctx);
            } catch (NamingException e) {
               // A close failure replaces rc, because a return inside finally overrides the
               // earlier one.
               return new BluepagesResult(false, BluepagesConstants.STATUS_LDAP_ERROR, e);
            }
         }
      }
      return rc;
   }
   
   private String escape(String str) {
      String temp = str;
   
      // always escape the escape character
      temp = substitute(temp, "\\", "\\\\");
      temp = substitute(temp, "=", "\\=");
      temp = substitute(temp, "+", "\\+");
      temp = substitute(temp, "<", "\\<");
      temp = substitute(temp, ">", "\\>");
      temp = substitute(temp, "#", "\\#");
      temp = substitute(temp, ";", "\\;");
      temp = substitute(temp, ",", "\\,");
   
      return temp;
   }
   
   /**
    * Replaces each non-overlapping literal occurrence from left to right, with no regular
    * expression, so "a\b" with "\" to "\5c" gives "a\5cb".
    */
   private String substitute(String message, String oldvalue, String newvalue) {
      StringBuffer newMsg = new StringBuffer();
      int index = 0,
          fromIndex = 0;
      while ((index = message.indexOf(oldvalue, fromIndex)) >= 0) {
         if (index - fromIndex > 0) {
            newMsg.append(message.substring(fromIndex, index));
         }
         newMsg.append(newvalue);
         fromIndex = index + oldvalue.length();
      }
      newMsg.append(message.substring(fromIndex));
      return newMsg.toString();
   }


   /**
    * Returns one inner Vector per matching group under MEMBERLIST_BASE, holding the first value of
    * each returned attribute in the order the directory lists them.
    */
   public Vector listAllGroupsMemberOf(String userDN, String[] attrlist) throws NamingException
   {
      DirContext bg_ctx = null;
      NamingEnumeration results = null;
      Vector list = new Vector();
      try {			
         String filter = "(uniquemember=" + substitute(userDN, "\\", "\\5c") + ")";
         System.out.println("DEBUG: Filter: " + filter);
         bg_ctx = getContext("ldap://bluegroups.ibm.com");
         results = getNEAttrByFilter(bg_ctx, filter, 
                                     MEMBERLIST_BASE, 
                                     attrlist);
         while (results.hasMore()) {
            Vector groupchar = new Vector();
            SearchResult sr = (SearchResult)results.next();
            Attributes attrs = sr.getAttributes();
            NamingEnumeration ae = attrs.getAll();
            while (ae.hasMore()) {
               Attribute attr = (Attribute)ae.next();
               // attr.get() gives only the first value of a multi-valued attribute.
               groupchar.addElement(attr.get());
            }
            list.addElement(groupchar);
         }
      } finally {
         cleanupNamingEnum(results);
         cleanupCtx(bg_ctx);   
      }
		return list;
   }
   
   
   private NamingEnumeration getNEAttrByFilter(DirContext ctx, String filter, String ou, String[] attrlist)
      throws NamingException
   {
      NamingEnumeration results;
	   
		// Uses the one-argument overload, so the search covers the whole subtree below ou.
		SearchControls constraints = getSearchConstraints(attrlist);
      results = ctx.search(ou
			                  , filter, constraints);
		return results;
	}
}
