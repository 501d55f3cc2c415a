// Stands in for Bitbucket's API (api.bitbucket.org), as far as BitbucketClient calls it:
// GET /1.0/user/repositories/ with Basic auth, answering a JSON array of {owner, scm, slug, name}; 401 for other credentials.
// Start: `java -cp <classes>:<deps> norterex.stub.BitbucketStandIn <port> <user> <password> <repos.tsv>`,
// repos.tsv lines: owner<TAB>slug<TAB>scm (hg|git)<TAB>name. Point the program at it with
// -Dnorterex.bitbucketUrl=http://127.0.0.1:<port>
package norterex.stub;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class BitbucketStandIn extends HostingStandIn {

    public BitbucketStandIn(String user, String password, List<String[]> repositories) {
        super(user, password, repositories);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected String answer(String path) {
        if (!path.equals("/1.0/user/repositories/")) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String[] row : repositories) {
            JSONObject repo = new JSONObject();
            repo.put("owner", row[0]);
            repo.put("slug", row[1]);
            repo.put("scm", row[2]);
            repo.put("name", row[3]);
            array.add(repo);
        }
        return array.toJSONString();
    }

    @Override
    protected String contentType() {
        return "application/json";
    }

    public static void main(String[] args) throws IOException {
        int port = new BitbucketStandIn(args[1], args[2], read(args[3])).start(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("Bitbucket stand-in on http://127.0.0.1:" + port);
    }
}
