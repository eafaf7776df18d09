/*
 * Stand-in for the groups web service (HTTPS on 127.0.0.1:443); not the real service. It takes
 * the queries that BluegroupsBackup posts and makes their changes in the stand-in LDAP directory.
 * A GET answers 200 with an empty body; a POST answers a return code: 0 done, 1 invalid
 * credentials, 2 the group is built by a filter and takes no members, 3 no members given, 4
 * followed by the reason.
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.SSLContext;

class GroupsService implements HttpHandler {

    static final String PEOPLE = "ou=bluepages,o=ibm.com";
    private static final String MEMBERLIST = "ou=memberlist,ou=ibmgroups,o=ibm.com";
    private static final String METADATA = "ou=metadata,ou=ibmgroups,o=ibm.com";
    /** The fields whose AND a built filter is. */
    private static final String[] FILTER_FIELDS = {"callupname", "employeetype", "notesemail", "mail", "ismanager",
        "employeeserialnumber", "workloc", "employeecountrycode", "directoryalias", "dept", "div"};

    private final InMemoryDirectoryServer directory;

    private GroupsService(InMemoryDirectoryServer directory) {
        this.directory = directory;
    }

    static void start(InMemoryDirectoryServer directory, InetSocketAddress address, SSLContext tls) throws IOException {
        HttpsServer server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/tools/groups/protect/groups.wss", new GroupsService(directory));
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String reply = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, List<String>> query = parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8);
            try {
                reply = answer(exchange.getRequestHeaders().getFirst("Authorization"), query);
            } catch (LDAPException e) {
                reply = "4 " + e.getMessage();
            }
        }
        byte[] body = reply.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private String answer(String authorization, Map<String, List<String>> query) throws LDAPException {
        String[] user = authorization == null ? new String[] {""}
            : new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), UTF_8).split(":", 2);
        String caller = person(Filter.createEqualityFilter("mail", user[0]));
        if (caller == null || user.length < 2 || !binds(caller, user[1])) {
            return "1";
        }
        String task = first(query, "task");
        if ("GoNew".equals(task)) {
            String name = first(query, "selectOn");
            if (directory.getEntry(dn(name, MEMBERLIST)) != null) {
                return "4 Group " + name + " already exists";
            }
            directory.add(new Entry(dn(name, MEMBERLIST), new Attribute("objectclass", "groupOfUniqueNames"),
                new Attribute("cn", name), new Attribute("description", first(query, "gDesc"))));
            directory.add(new Entry(dn(name, METADATA), new Attribute("objectclass", "top"), new Attribute("cn", name),
                new Attribute("owner", caller), new Attribute("mode", first(query, "mode")),
                new Attribute("viewaccess", first(query, "vAcc")), new Attribute("expiration", expiry(query))));
            return "0";
        }
        String name = first(query, "gName");
        String members = dn(name, MEMBERLIST);
        String meta = dn(name, METADATA);
        Entry metadata = directory.getEntry(meta);
        if (metadata == null) {
            return "4 Group " + name + " does not exist";
        }
        if (!metadata.hasAttributeValue("owner", caller) && !metadata.hasAttributeValue("admin", caller)) {
            return "4 " + user[0] + " is neither the owner nor an administrator of " + name;
        }
        List<String> people = new ArrayList<>();
        for (String uid : query.getOrDefault("mebox", Collections.emptyList())) {
            String person = person(Filter.createEqualityFilter("uid", uid));
            if (person == null) {
                throw new LDAPException(ResultCode.NO_SUCH_OBJECT, "No person with uid " + uid);
            }
            people.add(person);
        }
        List<String> groups = new ArrayList<>();
        for (String group : query.getOrDefault("mgbox", Collections.emptyList())) {
            groups.add(dn(group, MEMBERLIST));
        }
        switch (String.valueOf(task)) {
            case "GoDel":
                directory.delete(members);
                directory.delete(meta);
                break;
            case "Members":
            case "DelMem":
                if (task.equals("Members") && metadata.hasAttribute("filter")) {
                    return "2";
                }
                if (people.isEmpty() && groups.isEmpty()) {
                    return "3";
                }
                ModificationType type = task.equals("Members") ? ModificationType.ADD : ModificationType.DELETE;
                List<Modification> changes = new ArrayList<>();
                if (!people.isEmpty()) {
                    changes.add(new Modification(type, "uniquemember", people.toArray(new String[0])));
                }
                if (!groups.isEmpty()) {
                    changes.add(new Modification(type, "uniquegroup", groups.toArray(new String[0])));
                }
                directory.modify(members, changes);
                break;
            case "Administrators":
            case "DelAdm":
                if (people.isEmpty()) {
                    return "3";
                }
                directory.modify(meta, new Modification(task.equals("DelAdm") ? ModificationType.DELETE : ModificationType.ADD,
                    "admin", people.toArray(new String[0])));
                break;
            case "GoCO":
                if (people.isEmpty()) {
                    return "3";
                }
                directory.modify(meta, new Modification(ModificationType.REPLACE, "owner", people.get(0)));
                break;
            case "GoCf":
                Filter filter;
                if ("ldapfilter".equals(first(query, "Save"))) {
                    filter = Filter.create(String.valueOf(first(query, "ldapfilter")));
                } else {
                    List<Filter> fields = new ArrayList<>();
                    for (String field : FILTER_FIELDS) {
                        if (query.containsKey(field)) {
                            fields.add(Filter.createEqualityFilter(field, first(query, field)));
                        }
                    }
                    if (fields.isEmpty()) {
                        return "3";
                    }
                    filter = Filter.createANDFilter(fields);
                }
                List<String> found = new ArrayList<>();
                for (SearchResultEntry entry : directory.search(PEOPLE, SearchScope.SUB, filter, "1.1").getSearchEntries()) {
                    found.add(entry.getDN());
                }
                directory.modify(members, new Modification(ModificationType.REPLACE, "uniquemember", found.toArray(new String[0])));
                directory.modify(meta, new Modification(ModificationType.REPLACE, "filter", filter.toString()));
                break;
            case "GoCc":
                if (query.containsKey("gDesc")) {
                    directory.modify(members, new Modification(ModificationType.REPLACE, "description", first(query, "gDesc")));
                }
                if (query.containsKey("vAcc")) {
                    directory.modify(meta, new Modification(ModificationType.REPLACE, "viewaccess", first(query, "vAcc")));
                }
                if (query.containsKey("Y")) {
                    directory.modify(meta, new Modification(ModificationType.REPLACE, "expiration", expiry(query)));
                }
                String newName = first(query, "selectOn");
                if (newName != null && !newName.equals(name)) {
                    String rdn = new RDN("cn", newName).toString();
                    directory.modifyDN(members, rdn, true);
                    directory.modifyDN(meta, rdn, true);
                }
                break;
            default:
                return "4 Unknown task " + task;
        }
        return "0";
    }

    /** The DN of the one person the filter finds under ou=bluepages, or null. */
    private String person(Filter filter) throws LDAPException {
        List<SearchResultEntry> found = directory.search(PEOPLE, SearchScope.SUB, filter, "1.1").getSearchEntries();
        return found.size() == 1 ? found.get(0).getDN() : null;
    }

    private boolean binds(String dn, String password) {
        if (password.isEmpty()) {
            return false;
        }
        try (LDAPConnection connection = directory.getConnection()) {
            connection.bind(dn, password);
            return true;
        } catch (LDAPException e) {
            return false;
        }
    }

    private static String dn(String name, String base) throws LDAPException {
        return new DN(new RDN("cn", String.valueOf(name)), new DN(base)).toString();
    }

    private static String expiry(Map<String, List<String>> query) {
        return first(query, "Y") + "-" + first(query, "M") + "-" + first(query, "D");
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null ? null : values.get(0);
    }

    /** The pairs of a form body or query, key=value joined by '&', decoded in the given charset. */
    static Map<String, List<String>> parse(String body, Charset charset) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] keyValue = pair.split("=", 2);
                query.computeIfAbsent(URLDecoder.decode(keyValue[0], charset), k -> new ArrayList<>())
                    .add(keyValue.length > 1 ? URLDecoder.decode(keyValue[1], charset) : "");
            }
        }
        return query;
    }
}
