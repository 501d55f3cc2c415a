// Stands in for Codebase's API (api3.codebasehq.com), as far as CodebaseClient calls it, with Basic auth as
// "{domain}/{user}" (401 otherwise): GET /projects (<projects><project><name/><permalink/>) and
// GET /{permalink}/repositories (<repositories><repository><name/><scm/><clone-url/>).
// Start: `java -cp <classes> norterex.stub.CodebaseStandIn <port> <domain/user> <password> <repos.tsv>`,
// repos.tsv lines: project name<TAB>permalink<TAB>repository name<TAB>scm (git|svn|hg)<TAB>clone-url. Point the
// program at it with -Dnorterex.codebaseUrl=http://127.0.0.1:<port>
package norterex.stub;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CodebaseStandIn extends HostingStandIn {

    public CodebaseStandIn(String user, String password, List<String[]> repositories) {
        super(user, password, repositories);
    }

    @Override
    protected String answer(String path) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (path.equals("/projects")) {
            Map<String, String> projects = new LinkedHashMap<>();
            for (String[] row : repositories) {
                projects.put(row[1], row[0]);
            }
            xml.append("<projects type=\"array\">\n");
            projects.forEach((permalink, name) -> xml.append("  <project>\n    <name>").append(xml(name))
                    .append("</name>\n    <permalink>").append(xml(permalink)).append("</permalink>\n  </project>\n"));
            return xml.append("</projects>\n").toString();
        }
        boolean found = false;
        xml.append("<repositories type=\"array\">\n");
        for (String[] row : repositories) {
            if (path.equals("/" + row[1] + "/repositories")) {
                found = true;
                xml.append("  <repository>\n    <name>").append(xml(row[2])).append("</name>\n    <scm>").append(xml(row[3]))
                   .append("</scm>\n    <clone-url>").append(xml(row[4])).append("</clone-url>\n  </repository>\n");
            }
        }
        return found ? xml.append("</repositories>\n").toString() : null;
    }

    @Override
    protected String contentType() {
        return "application/xml";
    }

    public static void main(String[] args) throws IOException {
        int port = new CodebaseStandIn(args[1], args[2], read(args[3])).start(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("Codebase stand-in on http://127.0.0.1:" + port);
    }
}
