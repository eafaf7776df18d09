package com.ibm.bluepages;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Person lookups and password checks over JNDI.
 */
public class Bluepages extends LdapBase {
   
   public Bluepages() {
   }
   
   public Bluepages(Map defaultEnvironment) {
      super(defaultEnvironment);
   }
   
   /**
    * Authenticate user with bluepages. An LDAP based authentication is
    * done using the default LDAP environment.
    * 
    * @param userName The email of the user
    * @param password The password for the given user.
    * @return BluepagesResult that is returned.
    * @throws NamingException if LDAP can not perform the operation.
    */
   public BluepagesResult authenticate(String userName, String password)
         throws NamingException {
      return authenticate(userName, password, null);
   }
    
   /**
    * Authenticate user with bluepages. An LDAP based authentication is
    * done using the given LDAP environment.
    * 
    * @param userName The email of the user
    * @param password The password for the given user.
    * @return BluepagesResult that is returned.
    * @throws NamingException if LDAP can not perform the operation.
    */
   public BluepagesResult authenticate(String userName, String password,
                                       Map environment)
         throws NamingException {
      
      BluepagesResult result = null;
      Hashtable env = null;
      
      // Blank input fails before any network call. An LDAP simple bind with an empty password can
      // succeed as an unauthenticated bind, so a blank password must never reach ldapAuthorize.
      if (userName == null || userName.trim().equals(""))
         return BluepagesResult.FAILURE;
      if (password == null || password.trim().equals(""))
         return BluepagesResult.FAILURE;
      
      // Both values are trimmed, so leading or trailing spaces in a password are never sent.
      userName = userName.trim();
      password = password.trim();
      
      // Create the environment - make a copy, and remove the principal.
      if (environment == null) {
         environment = createDefaultEnvironment();
      }
      env = BluepagesUtil.cloneMap(environment);
      if (env.containsKey(Context.SECURITY_PRINCIPAL))
         env.remove(Context.SECURITY_PRINCIPAL);
         
      // First, find the users ldap credentials.
      result = searchByEmail(userName, env);
      if (!result.isSucceeded()) {
         return result;
      }
   
      // The DN found by the search becomes the bind identity. A failed search returns its own
      // result and no bind is tried.
      return ldapAuthorize(password, env, result);
   }

   /**
    * Perform a lookup
    * 
    * @param context Should be bluepages DirContext
    * @param field Primary bluepages lookup query e.g. uid, mail or
    * notesmail.
    * @param value Email or uid that matches field
    * @return The LDAP result from the search
    */
   private BluepagesResult bluepagesSearch(DirContext context, String field, String value) {
      Vector v;
      try
      {
         v = bluepagesSearch(context, "(" + field + "="
                                          + escapeFilterValue(value) + ")"
                                          );
      }
      catch (NamingException e)
      {
         // Naming errors become a failed result instead of an exception, so searchByEmail can
         // still try the second attribute.
         return new BluepagesResult(false, BluepagesConstants.STATUS_FAILURE, e);
      }
      // Exactly one entry must match. Zero or several give an unsuccessful result rather than
      // picking one.
      if (v.size() == 0) {
         return new BluepagesResult(false, BluepagesConstants.STATUS_NO_RECORD_ERROR);
      }
      if (v.size() > 1) {
         return new BluepagesResult(false, BluepagesConstants.STATUS_MULTI_RECORD_ERROR);
      }
      BluepagesResult result = new BluepagesResult(true);
      result.setResults((Hashtable)v.get(0));
      return result;
   }

   // Escapes the characters that have a special meaning in an LDAP search filter value
   private static String escapeFilterValue(String value) {
      // Example: "a*(b)" becomes "a\2a\28b\29". Null is passed through unchanged.
      if (value == null) {
         return null;
      }
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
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


   /**
    * Perform a lookup
    * 
    * @param context Should be bluepages DirContext
    * @param query Should be a bluepages query.
    * Common usage examples are: '(uid=something)'
    *                             '(mail=something@mail.example)'
    *                             '(notesmail=something@notes.example)'
    * @return The LDAP results from the search
    */
   private Vector bluepagesSearch(DirContext context, String query) throws NamingException
   {
      Vector v = new Vector();
      NamingEnumeration results = null;

      SearchControls constraints = new SearchControls();
      constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

      // No attribute list or time limit is set, so every attribute of each entry comes back.
      results = context.search(PRINCIPAL_BASE
                               ,  query
                               , constraints);

      while (results.hasMore()) {
         SearchResult sr = (SearchResult)results.next();
         v.addElement(getSearchResultAttrs(sr));
      }

      return v;
   }

   /**
    * Flattens one entry into a map and keeps only the first value of each attribute. Byte arrays
    * are decoded as ISO-8859-1, one char per byte, so no byte is lost; bytes 0x41 0x42 give "AB".
    */
   private Hashtable getSearchResultAttrs(SearchResult sr)
         throws NamingException {
      Hashtable h = new Hashtable();
      Attributes attrs = sr.getAttributes();
      // getName() is relative to the search base, so the base is appended to form the full DN used
      // later as the bind principal.
      String DN = sr.getName() + "," + PRINCIPAL_BASE;
      h.put(LDAP_KEY_DN, DN);

      NamingEnumeration ae = attrs.getAll();
      while (ae.hasMore()) {
         Attribute attr = (Attribute) ae.next();
         Enumeration vals = attr.getAll();
         Object q = vals.nextElement();
         try {
            h.put(attr.getID(), (String) q);
         } catch (ClassCastException cce) {
            // byte array has been returned
            try {
               String s = new String((byte[]) q, "ISO-8859-1");
               h.put(attr.getID(), s);
            } catch (UnsupportedEncodingException e) {}
         }
      }
      return h;
   }

   
   private BluepagesResult ldapAuthorize(String password, Map environment,
                                         BluepagesResult incoming)
         throws NamingException {
   
      // This method sets the security parameters and tries to bind
      // with them.
      
      BluepagesResult result = null;
      Hashtable env = null;
      
      // Any non-null result from the probe is returned as is, and no bind is tried.
      result = probeLdapTarget();
      if (result != null)
         return result;
            
            env = BluepagesUtil.cloneMap(environment);

            // Point at the secure bluepages server.
            env.put(Context.PROVIDER_URL, "ldaps://bluepages.ibm.com");
            
            // Add the credentials from the first search.
            env.put(Context.SECURITY_PRINCIPAL, 
               (String) incoming.getResults().get(LDAP_KEY_DN));
            
            env.put(Context.SECURITY_CREDENTIALS, password);
            
         DirContext context = null;
         try {
            // Creating the context performs the bind, and success only requires that it not throw.
            // Only AuthenticationException becomes a failed result; other naming errors propagate.
            context = new InitialDirContext(env);
         } catch (AuthenticationException ae) {
            incoming = new BluepagesResult(false, BluepagesConstants.STATUS_FAILURE, ae);
         } finally {
            if (context != null)
               context.close();
         }
      // On success the incoming search result, with the user's attributes, is returned unchanged.
      return incoming;
   }


   public boolean underManagerId(String uid, String matchthisemail, Map environment)
      throws NamingException
   {
      // returns true if the given user belongs to the given manager
      // returns false on error as well.
      // be sure to specify anonymous context in environment.

      // Create the environment - make a copy, and remove principal
      Hashtable env = null;
      env = BluepagesUtil.cloneMap(environment);
      if (env.containsKey(Context.SECURITY_PRINCIPAL))
         env.remove(Context.SECURITY_PRINCIPAL);

      DirContext context = null;
      BluepagesResult managerdata = null;
      try {
         context = new InitialDirContext(env);
         managerdata = bluepagesSearch(context, "uid", uid);
      } catch (AuthenticationException e) {
         return false;
      } finally {
   		if (context != null) {
            context.close();
         }
         if (managerdata == null || !managerdata.isSucceeded()) {
            return false;
         }
      }
      // A match on this level's mail address ends the walk with true.
      if (managerdata.getResults().get("mail").equals(matchthisemail)) {
         return true;
      }
      // The manager attribute holds a DN, and its first value is taken as the next uid. Example:
      // "uid=123,c=us" gives "123", and "uid=123" gives "123" too.
      String manuid = (String)managerdata.getResults().get("manager");
      // An entry with no manager is the top of the chain, which ends the walk.
      if (manuid == null) {
        return false;
      }
      manuid = manuid.substring(manuid.indexOf('=')+1);
      if (manuid.indexOf(',') > -1) {
        manuid = manuid.substring(0, manuid.indexOf(','));
      }
      // An entry that names itself as its own manager ends the walk.
      if (uid.equals(manuid)) {
        return false;
      }
      // Each level of the chain opens and closes its own context.
      return underManagerId(manuid, matchthisemail, environment);
   }


   public BluepagesResult search(String query) throws NamingException {
      return search(query, null);
   }
   
   public BluepagesResult search(String query, Map environment)
         throws NamingException {
   
      // Create the environment - make a copy, and remove the principal key
      // so that anonymous access is used.
      if (environment == null) {
         environment = createDefaultEnvironment();
      }
      Hashtable env = BluepagesUtil.cloneMap(environment);
      if (env.containsKey(Context.SECURITY_PRINCIPAL))
         env.remove(Context.SECURITY_PRINCIPAL);
      DirContext context = null;
      try {
         context = new InitialDirContext(env);
         Vector v = bluepagesSearch(context, query);
         BluepagesResult result = new BluepagesResult(true);
         // Results go into the search result list, not the single attribute map that searchByEmail
         // fills.
         result.setSearchResults(v);
         return result;
      } catch (AuthenticationException ae) {
         return new BluepagesResult(false, BluepagesConstants.STATUS_FAILURE, ae);
      } finally {
         if (context != null)
            context.close();
      }
   }
   
   public BluepagesResult searchByEmail(String email) throws NamingException {
      return searchByEmail(email, null);
   }
   
   public BluepagesResult searchByEmail(String email, Map environment)
         throws NamingException {
      
      // Create the environment - make a copy.
      if (environment == null) {
         environment = createDefaultEnvironment();
      }
      // Unlike search, any configured principal is kept here, so the lookup binds with it.
      Hashtable env = BluepagesUtil.cloneMap(environment);
      
      // Create the initial context
      DirContext context = null;
      BluepagesResult result = null;
      try {
         context = new InitialDirContext(env);
         result = bluepagesSearch(context, "mail", email);
         // Retried with notesmail whenever the mail search fails, including when it finds several
         // records. Both searches share one context.
         if (!result.isSucceeded()) {
            result = bluepagesSearch(context, "notesmail", email);
         }
      } finally {
         if (context != null)
            context.close();
      }
      return result;
   }
}
