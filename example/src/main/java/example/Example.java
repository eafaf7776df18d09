package example;

import com.ibm.IBM;
import com.ibm.IBMLookupException;
import com.ibm.Person;
import com.ibm.bluepages.BluePages;
import com.ibm.bluepages.utilities.BPPerson;
import com.ibm.bluepages.utilities.BPWrapper;

/**
 * A short example of the library: a person by mail address over LDAP, the groups they are in,
 * and their row from the directory HTTP API.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String mail = args[0];
		Person person;
		try {
			person = IBM.getPersonByEmailAddress(mail);
		} catch (IBMLookupException e) {
			System.out.println(e.getMessage());
			System.exit(1);
			return;
		}
		System.out.println("Name:   " + person.getFirstName() + " " + person.getLastName());
		System.out.println("DN:     " + person.getDistinguishedName());
		System.out.println("Groups: " + IBM.getAllGroups(person));
		BPPerson row = new BPWrapper(BluePages.getPersonsByInternet(mail)).toBPPerson();
		System.out.println("API:    " + row.getName() + ", CNUM " + row.getCNum());
	}
}
