package com.ibm.bluepages;

/**
 * Status texts carried by BluepagesResult. Each value is the literal text handed back, so editing
 * one changes anything that compares or shows it.
 */
public interface BluepagesConstants {
	// -------------------------------------------------------- Constants
	public static final String STATUS_SUCCESS               = "Success";
	public static final String STATUS_FAILURE               = "Failure";
    public static final String STATUS_REGISTERED            = "Registered";
    public static final String STATUS_NOT_REGISTERED        = "Not Registered";

	/**
	 * Failure reasons. The text itself is the only key, as there is no separate numeric code.
	 */
	public static final String STATUS_INVALID_PARAM_ERROR   = "Invalid Parameters";
	public static final String STATUS_LDAP_ERROR            = "LDAP Error";
	public static final String STATUS_NO_RECORD_ERROR       = "No Record Found";
	public static final String STATUS_MULTI_RECORD_ERROR    = "Mutliple Records Found";
	public static final String STATUS_INVALID_CRED_ERROR    = "Invalid Credentials";
	public static final String STATUS_MAILER_ERROR          = "Unable To Send Mail";
  /*
    Email address doesn't match error.
   */
    public static final String STATUS_MATCH_ERROR 		= "Email Address Does Not Match";

    /*
       Password length is less than six error.
     */
    public static final String STATUS_LENGTH_ERROR		= "Password Must Be At Least 6 Characters In Length";

    /*
       Password does not contain at least one alpha and one numeric.
     */
    public static final String STATUS_ONE_AND_ONE_ERROR     = "Password Must Contain At Lest One Alpha And One Numeric";

    /*
       Password does not contain a non-numeric character in the
       first and last position.
     */
    public static final String STATUS_FIRST_LAST_ERROR      = "Password Must Contain A Non-Numeric Character In The First And Last Position";

    /*
       Password contains more than three identical consecutive
       characters in any position from the previous password.
     */
    public static final String STATUS_IDENT_ERROR           = "Password Must Contain No More Than Three Identical Consecutive Characters In Any Position From The Previous Password";

    /*
       Password contains more than two identical consecutive characters.
     */
    public static final String STATUS_REPEAT_ERROR          = "Password Must Contain No More Than Two Identical Consecutive Characters";

    /*
       Incorrect old password.
     */
    public static final String STATUS_BAD_PW_ERROR          = "Incorrect Old Password";

    /*
       New passwords aren't identical.
     */
    public static final String STATUS_NOT_SAME_ERROR        = "New Passwords Are Not Identical";

    /*
       Group does not exist in LDAP.
     */
    public static final String STATUS_GROUP_DOES_NOT_EXIST  = "Group does not exist";

    /*
       Not in group
     */
    public static final String STATUS_NOT_IN_GROUP          = "Not in group";

    /*
    Verification link failed
    */
    public static final String STATUS_URL_ERROR = "URL Error";


    /**
     * Group membership statuses. Like the rest, they are plain strings, so the exact wording must
     * stay stable for anything matching on it.
     */
    public static final String STATUS_NO_MEMBERS_FILTERS_SPECIFIED = "No members/filters specified";

    public static final String STATUS_GROUP_NOT_MEMBERLIST_OR_BUILDLOCK = "Group is not a memberlist or group is in a buildlock";
}
