/*
 * Holds one directory entry as a plain bean of String properties, each read and written through a
 * getter and setter pair that does no checking or conversion. BPWrapper builds one instance per
 * result row: it creates an empty object, then calls the setters with values looked up in that
 * row's Hashtable under each field name in uppercase, such as "DEPT" for dept. A field starts null
 * and stays null when its key is missing from the row, so callers should expect null from any
 * getter. Instances share no state, and setters may be called in any order.
 */
package com.ibm.bluepages.utilities;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization writes the whole entry with no extra
 * code; with no constructor declared, the implicit no-argument one leaves all fields null.
 */
public class BPPerson implements Serializable
{
    private String additional;
    private String backcc;
    private String backNum;
    private String bldg;
    private String cellular;
    /**
     * The only field whose name starts with a capital; it is filled from row key "CNUM" and
     * exposed as bean property "CNum" (see getCNum).
     */
    private String CNum;
    private String company;
    private String country;
    private String dept;
    private String directory;
    private String div;
    /**
     * Filled from key "EMAILADDRESS": multi-word names fold into one uppercase word with no
     * underscore, and since the mapper uses a literal key, renaming this field does not change
     * what it reads.
     */
    private String emailAddress;
    private String empcc;
    private String empnum;
    private String emptype;
    private String fax;
    private String faxtie;
    private String floor;
    private String imad;
    private String infophones;
    private String internet;
    private String jobResponsib;
    private String locCity;
    private String mgr;
    private String mgrcc;
    /**
     * Filled from "MGRNAME"; mgr, mgrcc and mgrNum come from their own keys, and each is copied on
     * its own with no link kept between them.
     */
    private String mgrName;
    private String mgrNum;
    private String mNum;
    private String name;
    private String node;
    private String nodea;
    private String notesId;
    private String office;
    private String pager;
    private String pagerId;
    private String pagerType;
    private String pdif;
    private String seccc;
    private String secNum;
    private String shift;
    private String tie;
    private String tiea;
    private String userId;
    private String userIda;
    private String workLoc;
    private String xphone;
    private String xphonea;

    /**
     * Returns the stored reference itself; null means the row lacked "ADDITIONAL" or nothing was
     * set.
     */
    public String getAdditional()
    {
        return additional;
    }

    /**
     * Takes any value, null and empty included, without trimming; a later call replaces the
     * earlier value.
     */
    public void setAdditional(String additional)
    {
        this.additional = additional;
    }

    public String getBackcc()
    {
        return backcc;
    }

    public void setBackcc(String backcc)
    {
        this.backcc = backcc;
    }

    public String getBackNum()
    {
        return backNum;
    }

    public void setBackNum(String backNum)
    {
        this.backNum = backNum;
    }

    public String getBldg()
    {
        return bldg;
    }

    public void setBldg(String bldg)
    {
        this.bldg = bldg;
    }

    public String getCellular()
    {
        return cellular;
    }

    public void setCellular(String cellular)
    {
        this.cellular = cellular;
    }

    /**
     * By JavaBeans naming the property read here is "CNum", not "cNum": the text after get starts
     * with two capitals, so Introspector leaves it unchanged.
     */
    public String getCNum()
    {
        return CNum;
    }

    /**
     * The parameter is named num, so the bare CNum is the field; naming the parameter CNum would
     * make this line assign it to itself and leave the field null.
     */
    public void setCNum(String num)
    {
        CNum = num;
    }

    public String getCompany()
    {
        return company;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getDept()
    {
        return dept;
    }

    public void setDept(String dept)
    {
        this.dept = dept;
    }

    public String getDirectory()
    {
        return directory;
    }

    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    public String getDiv()
    {
        return div;
    }

    public void setDiv(String div)
    {
        this.div = div;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    /**
     * BPWrapper passes row.get("EMAILADDRESS") cast to String; a non-String value in the row fails
     * at that cast with ClassCastException before this setter runs.
     */
    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public String getEmpcc()
    {
        return empcc;
    }

    public void setEmpcc(String empcc)
    {
        this.empcc = empcc;
    }

    public String getEmpnum()
    {
        return empnum;
    }

    public void setEmpnum(String empnum)
    {
        this.empnum = empnum;
    }

    public String getEmptype()
    {
        return emptype;
    }

    public void setEmptype(String emptype)
    {
        this.emptype = emptype;
    }

    public String getFax()
    {
        return fax;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public String getFaxtie()
    {
        return faxtie;
    }

    public void setFaxtie(String faxtie)
    {
        this.faxtie = faxtie;
    }

    public String getFloor()
    {
        return floor;
    }

    public void setFloor(String floor)
    {
        this.floor = floor;
    }

    public String getImad()
    {
        return imad;
    }

    public void setImad(String imad)
    {
        this.imad = imad;
    }

    public String getInfophones()
    {
        return infophones;
    }

    public void setInfophones(String infophones)
    {
        this.infophones = infophones;
    }

    public String getInternet()
    {
        return internet;
    }

    public void setInternet(String internet)
    {
        this.internet = internet;
    }

    public String getJobResponsib()
    {
        return jobResponsib;
    }

    public void setJobResponsib(String jobResponsib)
    {
        this.jobResponsib = jobResponsib;
    }

    public String getLocCity()
    {
        return locCity;
    }

    public void setLocCity(String locCity)
    {
        this.locCity = locCity;
    }

    public String getMgr()
    {
        return mgr;
    }

    public void setMgr(String mgr)
    {
        this.mgr = mgr;
    }

    public String getMgrcc()
    {
        return mgrcc;
    }

    public void setMgrcc(String mgrcc)
    {
        this.mgrcc = mgrcc;
    }

    public String getMgrName()
    {
        return mgrName;
    }

    public void setMgrName(String mgrName)
    {
        this.mgrName = mgrName;
    }

    public String getMgrNum()
    {
        return mgrNum;
    }

    public void setMgrNum(String mgrNum)
    {
        this.mgrNum = mgrNum;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Stores the given reference, so getName later returns that same String object, or null if the
     * row had no "NAME" key.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String getNode()
    {
        return node;
    }

    public void setNode(String node)
    {
        this.node = node;
    }

    public String getNodea()
    {
        return nodea;
    }

    public void setNodea(String nodea)
    {
        this.nodea = nodea;
    }

    public String getNotesId()
    {
        return notesId;
    }

    public void setNotesId(String notesId)
    {
        this.notesId = notesId;
    }

    public String getOffice()
    {
        return office;
    }

    public void setOffice(String office)
    {
        this.office = office;
    }

    public String getPager()
    {
        return pager;
    }

    public void setPager(String pager)
    {
        this.pager = pager;
    }

    public String getPagerId()
    {
        return pagerId;
    }

    public void setPagerId(String pagerId)
    {
        this.pagerId = pagerId;
    }

    public String getPagerType()
    {
        return pagerType;
    }

    public void setPagerType(String pagerType)
    {
        this.pagerType = pagerType;
    }

    public String getPdif()
    {
        return pdif;
    }

    public void setPdif(String pdif)
    {
        this.pdif = pdif;
    }

    public String getSeccc()
    {
        return seccc;
    }

    public void setSeccc(String seccc)
    {
        this.seccc = seccc;
    }

    public String getSecNum()
    {
        return secNum;
    }

    public void setSecNum(String secNum)
    {
        this.secNum = secNum;
    }

    public String getShift()
    {
        return shift;
    }

    public void setShift(String shift)
    {
        this.shift = shift;
    }

    public String getTie()
    {
        return tie;
    }

    public void setTie(String tie)
    {
        this.tie = tie;
    }

    public String getTiea()
    {
        return tiea;
    }

    public void setTiea(String tiea)
    {
        this.tiea = tiea;
    }

    /**
     * Filled from "USERID"; userIda has its own key, "USERIDA", so setting one never touches the
     * other.
     */
    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserIda()
    {
        return userIda;
    }

    public void setUserIda(String userIda)
    {
        this.userIda = userIda;
    }

    public String getWorkLoc()
    {
        return workLoc;
    }

    public void setWorkLoc(String workLoc)
    {
        this.workLoc = workLoc;
    }

    public String getXphone()
    {
        return xphone;
    }

    public void setXphone(String xphone)
    {
        this.xphone = xphone;
    }

    public String getXphonea()
    {
        return xphonea;
    }

    /**
     * Last of the mapped setters; like every setter here it returns nothing and only replaces its
     * own field, leaving the other fields as they were.
     */
    public void setXphonea(String xphonea)
    {
        this.xphonea = xphonea;
    }

}
