package com.ibm.bluepages.utilities;

import com.ibm.bluepages.BPResults;
import com.ibm.bluepages.exception.BluepagesEmptyResultException;
import com.ibm.bluepages.exception.BluepagesException;
import com.ibm.bluepages.exception.BluepagesNonSingleResultException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** BPWrapper class to encapsulate the
  * logic required to map results
  * from a BPResults object to a
  * beans like BPPerson object.
  */
	
public class BPWrapper
{
    /**
     * One Hashtable per result row, in BPResults row order; it holds at least one entry once
     * filled.
     */
    private Hashtable results_hash[];
    private BPResults results;

    public BPWrapper(){}

    /** Constructor which
      * takes in a BPResults object.
      * It raises exceptions which have
      * to be caught by calling program.
      */
    public BPWrapper( BPResults new_results ) throws BluepagesException
    {
        results = new_results;

        // Throws on zero rows or any read failure, so no wrapper is built around an empty result.
        results_hash = toHashtableArray( results );
    }

    /**
	 * Maps every result row to a BPPerson and
	 * returns them as an Enumeration.
	 */

    public Enumeration toBPPersonEnum() throws BluepagesException
    {
        // results is null when the no-argument constructor was used without setResults, or
        // setResults was given null.
        if( results == null )
        {
            throw new BluepagesEmptyResultException( "Empty BPResult or No BPResult present" );
        }

        // A new Vector and new BPPerson objects are built on each call, so later calls do not
        // affect an Enumeration already returned.
        Vector v = new Vector();

        for( int xx = 0 ; xx < results_hash.length ; xx++ )
            v.addElement( mapResultsToBPPersonFull( results_hash[ xx ] ) );

        return v.elements();
    }
    /**
	 * This method has similar functionality as toBPPersonEnum method.  
	 * The only difference is the return type of this method is an Array.
	 */
    public BPPerson[] toBPPersonArray() throws BluepagesException
    {
        if( results == null )
        {
            throw new BluepagesEmptyResultException( "Empty BPResult or No BPResult present" );
        }

        // Array length equals the row count. Elements are fresh BPPerson objects, so callers may
        // change them without affecting later calls.
        BPPerson bpArray[] = new BPPerson[ results_hash.length ];

        for( int xx = 0 ; xx < results_hash.length ; xx++ )
            bpArray[ xx ] =  mapResultsToBPPersonFull( results_hash[ xx ] );

        return bpArray;
    }

    /**
     * Returns the single result row as a BPPerson;
     * fails if there is not exactly one row.
     */
    public BPPerson toBPPerson() throws BluepagesException
    {
        if( results == null )
        {
            throw new BluepagesEmptyResultException( "Empty BPResult or No BPResult present" );
        }

        // An empty row set is rejected when rows are loaded, so results_hash never has zero
        // entries and this catches two or more rows.
        if( results_hash.length != 1 )
        {
            throw new BluepagesNonSingleResultException( "Non-single Result - Use toBPPersonEnum() / toBPPersonArray()" );
        }

        return mapResultsToBPPersonFull( results_hash[ 0 ] );
    }

    /** Extracts data from BPResults object
      * and populates an array of Hashtables.
      *
      */

    private Hashtable[] toHashtableArray( BPResults results ) throws BluepagesException
    {
        // The catch below also wraps the BluepagesEmptyResultException thrown in this try, so
        // callers get a plain BluepagesException with a prefixed message, e.g.
        // "BPWrapper.resultsToHashtable: Empty BPResult object.". A null argument ends the same
        // way, through the caught NullPointerException.
        try
        {
            if( results.rows() > 0 )
            {
                Hashtable rows[] = new Hashtable[ results.rows() ];

                // rows() is read again on every pass while the array was sized from the first
                // call, so the row count must not change during the copy.
                for( int xx = 0 ; xx < results.rows() ; xx++ )
                    rows[ xx ] = results.getRow( xx );

                return rows;
            }
            else
            {
                throw new BluepagesEmptyResultException( "Empty BPResult object." );
            }
        }
        catch( Exception e )
        {
            // Only the message of the caught exception is carried over; it is not chained as the
            // cause.
            throw new BluepagesException( "BPWrapper.resultsToHashtable: " + e.getMessage() );
        }
    }

/** This method is used to map the
  * data from Hashtable to BPPerson
  * object.
  */
    private BPPerson mapResultsToBPPersonFull( Hashtable row )
    {
        // Each property is read by its upper-case key. A missing key leaves the property null. A
        // non-String value throws ClassCastException, which is unchecked and not covered by any
        // declared exception.
        BPPerson person = new BPPerson();

        person.setAdditional( ( String ) row.get( "ADDITIONAL" ) );
        person.setBackNum( ( String ) row.get( "BACKNUM" ) );
        person.setBackcc( ( String ) row.get( "BACKCC" ) );
        person.setBldg( ( String ) row.get( "BLDG" ) );
        person.setCellular( ( String ) row.get( "CELLULAR" ) );
        person.setCNum( ( String ) row.get( "CNUM" ) );

        person.setCompany( ( String ) row.get( "COMPANY" ) );
        person.setCountry( ( String ) row.get( "COUNTRY" ) );
        person.setDept( ( String ) row.get( "DEPT" ) );
        person.setDirectory( ( String ) row.get( "DIRECTORY" ) );
        person.setDiv( ( String ) row.get( "DIV" ) );
        person.setEmailAddress( ( String ) row.get( "EMAILADDRESS" ) );
        person.setEmpcc( ( String ) row.get( "EMPCC" ) );
        person.setEmpnum( ( String ) row.get( "EMPNUM" ) );
        person.setEmptype( ( String ) row.get( "EMPTYPE" ) );
        person.setFax( ( String ) row.get( "FAX" ) );
        person.setFaxtie( ( String ) row.get( "FAXTIE" ) );
        person.setFloor( ( String ) row.get( "FLOOR" ) );
        person.setImad( ( String ) row.get( "IMAD" ) );

        person.setInfophones( ( String ) row.get( "INFOPHONES" ) );
        person.setInternet( ( String ) row.get( "INTERNET" ) );

        person.setJobResponsib( ( String ) row.get( "JOBRESPONSIB" ) );

        person.setLocCity( ( String ) row.get( "LOCCITY" ) );
        person.setMgr( ( String ) row.get( "MGR" ) );

        person.setMgrName( ( String ) row.get( "MGRNAME" ) );
        person.setMgrNum( ( String ) row.get( "MGRNUM" ) );
        person.setMgrcc( ( String ) row.get( "MGRCC" ) );
        person.setName( ( String ) row.get( "NAME" ) );
        person.setNode( ( String ) row.get( "NODE" ) );
        person.setNodea( ( String ) row.get( "NODEA" ) );
        person.setNotesId( ( String ) row.get( "NOTESID" ) );
        person.setOffice( ( String ) row.get( "OFFICE" ) );
        person.setPager( ( String ) row.get( "PAGER" ) );
        person.setPagerId( ( String ) row.get( "PAGERID" ) );
        person.setPagerType( ( String ) row.get( "PAGERTYPE" ) );
        person.setPdif( ( String ) row.get( "PDIF" ) );
        person.setSecNum( ( String ) row.get( "SECNUM" ) );
        person.setSeccc( ( String ) row.get( "SECCC" ) );
        person.setTie( ( String ) row.get( "TIE" ) );
        person.setTiea( ( String ) row.get( "TIEA" ) );
        person.setUserId( ( String ) row.get( "USERID" ) );
        person.setUserIda( ( String ) row.get( "USERIDA" ) );
        person.setWorkLoc( ( String ) row.get( "WORKLOC" ) );
        person.setXphone( ( String ) row.get( "XPHONE" ) );
        person.setXphonea( ( String ) row.get( "XPHONEA" ) );

        return person;
    }

	/** This method is used to map the
	 * data from Hashtable to BPPerson
	 * object.
	 *
		 * Fields which it maps:
		 *
		 * cnum
		 * dept
		 * directory
		 * div
		 * emailaddress
		 * empcc
		 * empnum
		 * emptype
		 * internet
		 * jobresponsib
		 * mgrcc
		 * mgrnum
		 * name
		 * node
		 * notesid
		 * pdif
		 * tie
		 * userid
		 * workloc
		 * xphone
	 */
    private BPPerson mapResultsToBPPersonLite( Hashtable row )
    {
        // Fills only the listed subset; every other property of the returned BPPerson stays null.
        BPPerson person = new BPPerson();

        person.setCNum( ( String ) row.get( "CNUM" ) );
        person.setDept( ( String ) row.get( "DEPT" ) );
        person.setDirectory( ( String ) row.get( "DIRECTORY" ) );
        person.setDiv( ( String ) row.get( "DIV" ) );
        person.setEmailAddress( ( String ) row.get( "EMAILADDRESS" ) );
        person.setEmpcc( ( String ) row.get( "EMPCC" ) );
        person.setEmpnum( ( String ) row.get( "EMPNUM" ) );
        person.setEmptype( ( String ) row.get( "EMPTYPE" ) );
        person.setInternet( ( String ) row.get( "INTERNET" ) );
        person.setJobResponsib( ( String ) row.get( "JOBRESPONSIB" ) );
        person.setMgrcc( ( String ) row.get( "MGRCC" ) );
        person.setMgrNum( ( String ) row.get( "MGRNUM" ) );
        person.setName( ( String ) row.get( "NAME" ) );
        person.setNode( ( String ) row.get( "NODE" ) );
        person.setNotesId( ( String ) row.get( "NOTESID" ) );
        person.setPdif( ( String ) row.get( "PDIF" ) );
        person.setTie( ( String ) row.get( "TIE" ) );
        person.setUserId( ( String ) row.get( "USERID" ) );
        person.setWorkLoc( ( String ) row.get( "WORKLOC" ) );
        person.setXphone( ( String ) row.get( "XPHONE" ) );

        return person;
    }

    /** If the BPWrapper() constructor
      * with no parameters is used,
      * setResults() method has to be used
      * to populate the BPResults.
      *
      */
    public void setResults( BPResults results ) throws BluepagesException
    {
        this.results = null;
        // Throws BluepagesException for zero rows, a null argument or any read failure, carrying
        // the underlying message; the wrapper then holds no result.
        results_hash = toHashtableArray( results );
        this.results = results;
    }
}
