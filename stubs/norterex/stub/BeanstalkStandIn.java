// Stands in for Beanstalk's API ({domain}.beanstalkapp.com), as far as BeanstalkClient calls it:
// GET /api/repositories.xml with Basic auth, answering <repositories><repository><name/><vcs/><repository-url/>...;
// 401 for other credentials. Start: `java -cp <classes> norterex.stub.BeanstalkStandIn <port> <user> <password> <repos.tsv>`,
// repos.tsv lines: name<TAB>vcs (git|mercurial|subversion)<TAB>repository-url. Point the program at it with
// -Dnorterex.beanstalkUrl=http://127.0.0.1:<port>
package norterex.stub;

import java.io.IOException;
import java.util.List;

public final class BeanstalkStandIn extends HostingStandIn {

    public BeanstalkStandIn(String user, String password, List<String[]> repositories) {
        super(user, password, repositories);
    }

    @Override
    protected String answer(String path) {
        if (!path.equals("/api/repositories.xml")) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<repositories type=\"array\">\n");
        for (String[] row : repositories) {
            xml.append("  <repository>\n    <name>").append(xml(row[0])).append("</name>\n    <vcs>").append(xml(row[1]))
               .append("</vcs>\n    <repository-url>").append(xml(row[2])).append("</repository-url>\n  </repository>\n");
        }
        return xml.append("</repositories>\n").toString();
    }

    @Override
    protected String contentType() {
        return "application/xml";
    }

    public static void main(String[] args) throws IOException {
        int port = new BeanstalkStandIn(args[1], args[2], read(args[3])).start(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("Beanstalk stand-in on http://127.0.0.1:" + port);
    }
}
