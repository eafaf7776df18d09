/*
 * Stand-in for the directory HTTP API (HTTP on 127.0.0.1:80); not the real service. It serves the
 * API locators of both versions, the query functions over the people and code tables of
 * directory-api.txt (replies in the "# rc=" format, or the "<pre>0" format under /api3/), and
 * SLAPHAPI searches of the stand-in LDAP directory. Search parms and name spaces are taken and not
 * used.
 */
package stubs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class DirectoryApi implements HttpHandler {

    private static final String[] FUNCTIONS = {"BYCNUM", "BYSERIAL", "BYINTERNETADDR", "ALLBYNAME", "ALLBYNAMELITE",
        "ALLBYNAMEFUZZY", "ALLBYNAMEFUZZYLITE", "ALLBYNOTESID", "ALLBYNOTESIDLITE", "DIRECTREPORTSOF",
        "DIRECTREPORTSOFLITE", "MEMBERSOFDEPT", "MEMBERSOFDEPTLITE", "MANAGERCHAINFOR", "CCODES", "ECODES",
        "ORGCODES", "DEPTS", "WORKLOC"};
    /** The columns of the LITE functions: those that BPWrapper maps to a lite BPPerson. */
    private static final List<String> LITE = Arrays.asList("CNUM", "DEPT", "DIRECTORY", "DIV", "EMAILADDRESS", "EMPCC",
        "EMPNUM", "EMPTYPE", "INTERNET", "JOBRESPONSIB", "MGRCC", "MGRNUM", "NAME", "NODE", "NOTESID", "PDIF", "TIE",
        "USERID", "WORKLOC", "XPHONE");

    private final InMemoryDirectoryServer directory;
    private final Map<String, List<Map<String, String>>> tables;

    private DirectoryApi(InMemoryDirectoryServer directory, Map<String, List<Map<String, String>>> tables) {
        this.directory = directory;
        this.tables = tables;
    }

    static void start(InMemoryDirectoryServer directory, InetSocketAddress address) throws IOException {
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", new DirectoryApi(directory, load(new File(Stubs.DIR, "directory-api.txt"))));
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Charset charset = UTF_8;
        String reply = null;
        if (path.equals("/BpHttpApisv3/apilocator")) {
            reply = locator(host, "/api/") + "# rc=0, count=" + (FUNCTIONS.length + 1) + ", message=Success\n";
        } else if (path.equals("/cgi-bin/APILocator.pl")) {
            reply = "<pre>0\n" + locator(host, "/api3/") + "//\n";
        } else if (path.equals("/slaphapi")) {
            reply = slaphapi(new String(query.getBytes(ISO_8859_1), UTF_8));
        } else if (path.startsWith("/api/") || path.startsWith("/api3/")) {
            List<String> encoding = GroupsService.parse(query, ISO_8859_1).get("encoding");
            charset = encoding == null ? ISO_8859_1 : Charset.forName(encoding.get(0));
            String function = path.substring(path.lastIndexOf('/') + 1);
            List<Map<String, String>> rows = select(function.replaceFirst("LITE$", ""),
                GroupsService.parse(query, charset).getOrDefault("q", Arrays.asList("")).get(0));
            if (rows != null) {
                Set<String> columns = new LinkedHashSet<>();
                rows.forEach(row -> columns.addAll(row.keySet()));
                if (function.endsWith("LITE")) {
                    columns.retainAll(LITE);
                }
                StringBuilder text = new StringBuilder();
                for (Map<String, String> row : rows) {
                    for (String column : columns) {
                        text.append(column).append(": ").append(row.getOrDefault(column, "")).append('\n');
                    }
                }
                reply = path.startsWith("/api3/") ? "<pre>0\n" + text + "//\n"
                    : text + "# rc=0, count=" + rows.size() + ", message=Success\n";
            }
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset.name());
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** NAME and URL rows, one per function, each URL ready for the encoded argument. */
    private static String locator(String host, String prefix) {
        StringBuilder rows = new StringBuilder();
        for (String function : FUNCTIONS) {
            rows.append("NAME: ").append(function).append("\nURL: ").append(host).append(prefix).append(function).append("?q=\n");
        }
        return rows.append("NAME: SLAPHAPI\nURL: ").append(host).append("/slaphapi?\n").toString();
    }

    /** The rows a function answers for its argument, or null for a function it doesn't know. */
    private List<Map<String, String>> select(String function, String argument) {
        List<Map<String, String>> people = tables.get("PEOPLE");
        String[] divDept = (argument + " ").split(" ", 2);
        switch (function) {
            case "BYCNUM":
                return where(people, "CNUM", argument);
            case "BYSERIAL":
                return where(people, "EMPNUM", argument);
            case "BYINTERNETADDR":
                return where(people, "INTERNET", argument);
            case "ALLBYNAME":
                return where(people, "NAME", argument);
            case "ALLBYNOTESID":
                return where(people, "NOTESID", argument);
            case "ALLBYNAMEFUZZY":
                return select(people, row -> Arrays.stream(argument.toLowerCase(Locale.ROOT).split("\\s+"))
                    .allMatch(word -> row.getOrDefault("NAME", "").toLowerCase(Locale.ROOT).contains(word)));
            case "DIRECTREPORTSOF":
                return select(people, row -> matches(row.get("MGRNUM") + row.get("MGRCC"), argument)
                    && !matches(row.get("CNUM"), argument));
            case "MANAGERCHAINFOR":
                List<Map<String, String>> chain = new ArrayList<>();
                List<Map<String, String>> person = where(people, "CNUM", argument);
                for (Map<String, String> manager = manager(person.isEmpty() ? null : person.get(0));
                        manager != null && manager(manager) != manager; manager = manager(manager)) {
                    chain.add(manager);
                }
                return chain;
            case "MEMBERSOFDEPT":
                return where(where(people, "DIV", divDept[0]), "DEPT", divDept[1].trim());
            case "DEPTS":
                return where(where(tables.get("DEPTS"), "DIV", divDept[0]), "DEPT", divDept[1].trim());
            case "CCODES":
                return where(tables.get("CCODES"), "NUMCODE", argument);
            case "WORKLOC":
                return where(tables.get("WORKLOC"), "WORKLOC", argument);
            case "ECODES":
                return where(tables.get("ECODES"), "TYPE", argument);
            case "ORGCODES":
                return where(tables.get("ORGCODES"), "NUMBER", argument);
            default:
                return null;
        }
    }

    /** The person's manager, found by MGRNUM and MGRCC; a top manager is their own. */
    private Map<String, String> manager(Map<String, String> person) {
        List<Map<String, String>> found = person == null ? new ArrayList<>()
            : where(tables.get("PEOPLE"), "CNUM", person.get("MGRNUM") + person.get("MGRCC"));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, String>> where(List<Map<String, String>> rows, String column, String pattern) {
        return select(rows, row -> matches(row.get(column), pattern));
    }

    private static List<Map<String, String>> select(List<Map<String, String>> rows, Predicate<Map<String, String>> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    /** Compares without regard to case, '%' matching any run of characters. */
    private static boolean matches(String value, String pattern) {
        String regex = Arrays.stream(pattern.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
        return value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(value).matches();
    }

    /** Runs filter.list[,parms]/bytext[?attribute&...] as a search of the people in the directory. */
    private String slaphapi(String query) {
        int bytext = query.indexOf("/bytext");
        String filter = query.substring(0, query.lastIndexOf(".list", bytext)).replace('+', ' ');
        String rest = query.substring(bytext + "/bytext".length());
        String[] attributes = rest.startsWith("?") ? rest.substring(1).split("&") : new String[0];
        try {
            List<SearchResultEntry> entries = directory.search(GroupsService.PEOPLE, SearchScope.SUB,
                Filter.create("(&" + filter + ")"), attributes).getSearchEntries();
            StringBuilder text = new StringBuilder();
            for (SearchResultEntry entry : entries) {
                text.append("dn: ").append(entry.getDN()).append('\n');
                for (Attribute attribute : entry.getAttributes()) {
                    for (String value : attribute.getValues()) {
                        text.append(attribute.getName()).append(": ").append(value).append('\n');
                    }
                }
            }
            return text + "# rc=0, count=" + entries.size() + ", message=Success\n";
        } catch (LDAPException e) {
            return "# rc=" + e.getResultCode().intValue() + ", count=0, message=" + e.getMessage() + "\n";
        }
    }

    /** Tables of directory-api.txt: a [NAME] line starts one, a blank line ends a row, rows are TAG: value lines. */
    private static Map<String, List<Map<String, String>>> load(File file) throws IOException {
        Map<String, List<Map<String, String>>> tables = new HashMap<>();
        List<Map<String, String>> table = null;
        Map<String, String> row = null;
        for (String line : Files.readAllLines(file.toPath(), UTF_8)) {
            if (line.startsWith("[")) {
                table = new ArrayList<>();
                tables.put(line.substring(1, line.indexOf(']')), table);
                row = null;
            } else if (line.trim().isEmpty()) {
                row = null;
            } else if (!line.startsWith("#")) {
                if (row == null) {
                    row = new LinkedHashMap<>();
                    table.add(row);
                }
                int colon = line.indexOf(':');
                row.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return tables;
    }
}
