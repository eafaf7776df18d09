package com.ibm.bluepages;

/** 
 * <p>Holds the copyright notices for this package.</p>
 */

class Copyright {
    
    /**
     * The long notice runs over several lines through its embedded newline characters.
     */
    static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\nPackage: com.ibm.bluepages\n(C) Copyright IBM Corporation 1998-2004. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication, or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corporation\n\n";
    /**
     * The three literals join into one compile-time constant, so this is a single string.
     */
    static final String IBM_COPYRIGHT_SHORT = "\n\n" +
                                              "(C) Copyright IBM Corporation 1998-2004." +
                                              "\n\n";
}
