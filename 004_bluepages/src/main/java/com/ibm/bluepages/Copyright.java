/*
 * Holds fixed package name, version and notice strings. When run as a program, it prints the
 * package's specification and implementation versions, then the full notice.
 */
package com.ibm.bluepages;

/**
 * Holds the package name, version and copyright text of the
 * BluePages class library.
 *
 */
class Copyright
{
	public static final String PACKAGE_VERSION = "3.0.2";
	public static final String PACKAGE_NAME = "BluePages Java Toolkit";
	public static final String PACKAGE_NAME_SHORT = "BluePages Java Toolkit";
	public static final String IBM_COPYRIGHT = "\nLicensed Materials - Property of IBM\nPackage: " + PACKAGE_NAME + " v" + PACKAGE_VERSION + " (com.ibm.bluepages)\n(C) Copyright IBM Corporation 1998-2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication, or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corporation\n";
	public static final String IBM_COPYRIGHT_SHORT = "\n(C) Copyright IBM Corporation 1998-2008.\n";

	public static void main(String[] args) {
		new Copyright().printCopyright(Copyright.IBM_COPYRIGHT);
	}

	public void printCopyright(String msg) {
		System.out.println(msg);
	}
	/**
	 * Prints both version lines from the package metadata each time an instance is created, so
	 * main's output begins with them; a value absent from the metadata prints as null.
	 */
	Copyright() {
	    Package p = this.getClass().getPackage(); 
	    System.out.println("\nSpecification Version: " + p.getSpecificationVersion()); 
	    System.out.println("Implementation Version: " + p.getImplementationVersion()); 
	}
}
