/*
 * Stand-in for the directory servers the library talks to; not the real servers. It starts, on
 * 127.0.0.1, an in-memory LDAP directory (UnboundID) loaded from directory.ldif on 636 (TLS) and
 * 389 (TLS or plain, told apart by the first byte), the groups web service on 443 (GroupsService)
 * and the directory HTTP API on 80 (DirectoryApi), and stays up until stopped.
 */
package stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Stubs {

    /** The folder of the stand-in's files: directory.ldif, stub.p12 and directory-api.txt. */
    static final File DIR = new File(System.getProperty("stubs.dir", "stubs"));

    static InMemoryDirectoryServer directory;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in servers running on 127.0.0.1: LDAP 389 and 636, HTTP 80, HTTPS 443; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    /** Starts the stand-in servers once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (directory != null) {
            return;
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        SSLContext tls = tls();
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=ibm.com");
        config.setSchema(null);
        config.setListenerConfigs(
            InMemoryListenerConfig.createLDAPSConfig("ldaps", local, 636, tls.getServerSocketFactory(), null),
            InMemoryListenerConfig.createLDAPSConfig("tls", local, 0, tls.getServerSocketFactory(), null),
            InMemoryListenerConfig.createLDAPConfig("plain", local, 0, null));
        // A DN with an empty password is an unauthenticated bind: take it as anonymous.
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            @Override
            public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
                if (request.getRequest().getPassword().getValueLength() == 0) {
                    request.setRequest(new SimpleBindRequest());
                }
            }
        });
        directory = new InMemoryDirectoryServer(config);
        directory.importFromLDIF(true, new File(DIR, "directory.ldif"));
        directory.startListening();
        front(new ServerSocket(389, 50, local), directory.getListenPort("tls"), directory.getListenPort("plain"));
        GroupsService.start(directory, new InetSocketAddress(local, 443), tls);
        DirectoryApi.start(directory, new InetSocketAddress(local, 80));
    }

    /** The servers' key from stub.p12, which the clients also take as their trust store. */
    private static SSLContext tls() throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "stub.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Hands each connection to the TLS listener when its first byte starts a handshake (0x16), else to the plain one. */
    private static void front(ServerSocket server, int tlsPort, int plainPort) {
        daemon(() -> {
            while (true) {
                Socket client = server.accept();
                daemon(() -> {
                    InputStream in = client.getInputStream();
                    int first = in.read();
                    Socket target = new Socket(server.getInetAddress(), first == 0x16 ? tlsPort : plainPort);
                    target.getOutputStream().write(first);
                    daemon(() -> pump(target.getInputStream(), client, target));
                    pump(in, target, client);
                });
            }
        });
    }

    private static void pump(InputStream in, Socket to, Socket from) throws IOException {
        try {
            in.transferTo(to.getOutputStream());
        } finally {
            to.close();
            from.close();
        }
    }

    interface Task {
        void run() throws Exception;
    }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                // the connection is gone
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
