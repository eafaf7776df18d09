package com.ibm.bluepages;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class BluepagesUtil {

    /**
    * Clone and return a map of input parameters.
    * @param		env			Map of environment properties
    * @return	(Hashtable)	Hashtable of new parameters
    */
    public static Hashtable cloneMap(Map env) {
	    // A new Hashtable is built, so edits to it leave env untouched. Keys and values must be
	    // non-null Strings, or the cast or put throws.
	    Hashtable dup = new Hashtable();
	    for (Iterator templateEnvIt = env.entrySet().iterator();
			 templateEnvIt.hasNext();) {
		    Map.Entry entry = (Map.Entry)templateEnvIt.next();
	    	String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            dup.put(key, value);
        }
        return dup;
	}
}
