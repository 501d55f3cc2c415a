package norterex;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import norterex.stub.BitbucketStandIn;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Listing a hosting account's repositories for cloning, against the Bitbucket stand-in on this machine. */
class BitbucketClientTest {

    @Test
    void listsTheAccountsRepositoriesAndRefusesAWrongPassword() throws Exception {
        HttpServer server = new BitbucketStandIn("alice", "s3cret", List.of(
                new String[]{"alice", "proj", "hg", "Project"}, new String[]{"team", "lib", "git", "Library"})).start(0);
        System.setProperty("norterex.bitbucketUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Settings noProxy = new Settings() {
                public String getProxyHost() { return null; }
                public int getProxyPort() { return 0; }
                public String getProxyUser() { return null; }
            };
            AbstractHostingProvider bitbucket = BitbucketClient.create(noProxy, new RepositoryType(EnumSet.of(RequiredAccess.READ)), () -> null);
            DomainCredentials credentials = bitbucket.createCredentials(new ReadOptions() {
                public String getSecret(String key) { return null; }
                public void putSecret(String key, String value) { }
            });
            credentials.setUserName("alice");
            ApiClient client = bitbucket.createClient(() -> null);
            // The password is passed per call, not kept in the credentials.
            List<?> rows = client.listRepositories(credentials, "s3cret");
            assertEquals(List.of("ssh://hg@bitbucket.org/alice/proj", "git@bitbucket.org:team/lib"),
                    rows.stream().map(row -> ((ConnectionInfo) row).getUrl().toString()).toList());
            assertEquals("alice", ((ConnectionInfo) rows.get(0)).getOwner());
            // A wrong password must end in an IOException, not an empty list.
            assertThrows(IOException.class, () -> client.listRepositories(credentials, "wrong"));
        } finally {
            // Stops at once, with no grace period.
            server.stop(0);
            System.clearProperty("norterex.bitbucketUrl");
        }
    }
}
