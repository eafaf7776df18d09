package com.ibm.bluepages.util;

/***************************************************************
 * This class contains no functionality.  It only holds
 * the standard copyright text as constants.
 **************************************************************/

/* package */class Copyright {
	
	/**
	 * Built only from literals, these are compile-time constants copied into classes that use
	 * them, so those classes need recompiling after edits.
	 */
	static final String IBM_COPYRIGHT_SHORT = "\n" +
	  "\n" + 
	  "(C) Copyright Example Vendor Inc. 1998-2004.\n" +
	  "\n";
	
	/**
	 * The leading and trailing newlines put blank lines around this notice wherever it is
	 * embedded.
	 */
	static final String IBM_COPYRIGHT =
		"\n" +
		"\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"Package: com.ibm.bluepages.util\n" +
		"(C) Copyright Example Vendor Inc. 1998-2004. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication, or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n" +
		"\n";

}
