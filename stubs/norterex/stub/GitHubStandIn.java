// Stands in for GitHub's v3 REST API (api.github.com, or a GitHub Enterprise server's /api/v3), as far as the
// program's ReviewService, CommentsFetcher and GitHub hosting account call it. It holds accounts (token -> login),
// repositories with their branches (name -> commit id), pull requests and their comments in memory and answers from
// them: lists page by ?page= and ?per_page= (default per_page set at start) with Link headers rel="next"/"last";
// a merge closes the pull request and moves its base branch to a merge commit id; a comment (or a review: approving
// one's own pull request is refused) gets the next id;
// a pull request gets its repository's next number. Auth: Basic with a known token as user name (or as password);
// 401 {"message":"Bad credentials"} otherwise. Errors are GitHub's bodies: {"message", "errors":[{...}]}.
// Start: `java -cp <classes>:<deps> norterex.stub.GitHubStandIn <port> <data file> [per_page default]`; the data
// file's lines (blank lines and # comments skipped, fields separated by blanks):
//   token <token> <login>
//   repo <owner>/<name> <branch>=<commit id> ...
//   fork <owner>/<name> <parent owner>/<name> <branch>=<commit id> ...
//   pull <owner>/<name> <head owner>:<head branch> <base branch> <author login> <title ...>
// Point the program at it with -Dnorterex.githubUrl=http://127.0.0.1:<port>/ (the GitHub account's API URL).
package norterex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@SuppressWarnings("unchecked")
public final class GitHubStandIn {

    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, Repo> repos = new LinkedHashMap<>();
    private final int defaultPerPage;
    private long nextCommentId = 1;
    private String base = "";

    /** @param defaultPerPage the page size of lists asked for without per_page (GitHub's: 30) */
    public GitHubStandIn(int defaultPerPage) {
        this.defaultPerPage = defaultPerPage;
    }

    /** An account: Basic auth with this token logs in as this login. */
    public synchronized GitHubStandIn addToken(String token, String login) {
        logins.put(token, login);
        return this;
    }

    /** A repository with its branches, given as name=commit id. */
    public synchronized GitHubStandIn addRepository(String fullName, String... branches) {
        Repo repo = new Repo(fullName);
        for (String branch : branches) {
            String[] nameAndId = branch.split("=", 2);
            repo.branches.put(nameAndId[0], nameAndId[1]);
        }
        repos.put(fullName, repo);
        return this;
    }

    /** A repository that is a fork of parent, with its branches. */
    public synchronized GitHubStandIn addFork(String fullName, String parent, String... branches) {
        addRepository(fullName, branches);
        repos.get(fullName).parent = repos.get(parent);
        return this;
    }

    /** An open pull request on the repository from head (owner:branch) into its base branch; its number. */
    public synchronized long addPullRequest(String fullName, String head, String baseBranch, String author, String title) {
        Repo repo = repos.get(fullName);
        Object created = createPull(repo, head, baseBranch, title, "", author);
        if (created instanceof String) {
            throw new IllegalArgumentException((String) created);
        }
        return (Long) ((JSONObject) created).get("number");
    }

    /** The pull request as the stand-in holds it now (its JSON), null if there is none. */
    public synchronized JSONObject getPullRequest(String fullName, long number) {
        Repo repo = repos.get(fullName);
        return repo != null && number >= 1 && number <= repo.pulls.size() ? pullJson(repo, repo.pulls.get((int) number - 1)) : null;
    }

    /** The comments the repository holds of the kind ("comments", "pulls/comments", "issues/comments"). */
    public synchronized List<JSONObject> getComments(String fullName, String kind) {
        return new ArrayList<>(repos.get(fullName).comments(kind).values());
    }

    /** The reviews of the pull request (APPROVED, COMMENTED, CHANGES_REQUESTED), oldest first. */
    public synchronized List<JSONObject> getReviews(String fullName, long number) {
        return new ArrayList<>(repos.get(fullName).reviews.getOrDefault(number, List.of()));
    }

    /** Starts serving on 127.0.0.1:port (0: any free port). */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String login = login(exchange.getRequestHeaders().getFirst("Authorization"));
        if (login == null) {
            send(exchange, 401, error("Bad credentials"), null);
            return;
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JSONObject body = null;
        if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                body = text.isBlank() ? new JSONObject() : (JSONObject) new JSONParser().parse(text);
            } catch (ParseException | ClassCastException e) {
                send(exchange, 400, error("Problems parsing JSON"), null);
                return;
            }
        }
        synchronized (this) {
            Object[] answer = answer(method, path, query, body, login);
            if (answer == null) {
                send(exchange, 404, error("Not Found"), null);
            } else {
                send(exchange, (Integer) answer[0], (String) answer[1], (String) answer[2]);
            }
        }
    }

    /** {status, JSON body or null, Link header or null}; null: no such resource. */
    private Object[] answer(String method, String path, Map<String, String> query, JSONObject body, String login) {
        List<String> parts = Arrays.asList(path.split("/"));
        if (path.equals("user") && method.equals("GET")) {
            JSONObject user = new JSONObject();
            user.put("login", login);
            return ok(user);
        }
        if (path.equals("user/repos") && method.equals("GET")) {
            List<JSONObject> owned = new ArrayList<>();
            for (Repo repo : repos.values()) {
                owned.add(repoJson(repo));
            }
            return page(owned, path, query);
        }
        if (parts.size() < 3 || !parts.get(0).equals("repos")) {
            return null;
        }
        Repo repo = repos.get(parts.get(1) + "/" + parts.get(2));
        if (repo == null) {
            return null;
        }
        List<String> rest = parts.subList(3, parts.size());
        String first = rest.isEmpty() ? "" : rest.get(0);
        if (rest.isEmpty() && method.equals("GET")) {
            JSONObject json = repoJson(repo);
            json.put("fork", repo.parent != null);
            if (repo.parent != null) {
                json.put("parent", repoJson(repo.parent));
            }
            return ok(json);
        }
        if (rest.size() == 1 && first.equals("pulls") && method.equals("GET")) {
            String state = query.getOrDefault("state", "open");
            List<JSONObject> pulls = new ArrayList<>();
            for (JSONObject pull : repo.pulls) {
                if (state.equals("all") || state.equals(pull.get("state"))) {
                    pulls.add(pullJson(repo, pull));
                }
            }
            return page(pulls, path, query);
        }
        if (rest.size() == 1 && first.equals("pulls") && method.equals("POST")) {
            Object created = createPull(repo, (String) body.get("head"), (String) body.get("base"), (String) body.get("title"),
                    (String) body.get("body"), login);
            return created instanceof String ? new Object[]{422, (String) created, null} : new Object[]{201, ((JSONObject) created).toJSONString(), null};
        }
        if (rest.size() == 1 && (first.equals("comments")) && method.equals("GET")) {
            return page(new ArrayList<>(repo.comments("comments").values()), path, query);
        }
        if (rest.size() == 2 && (first.equals("pulls") || first.equals("issues")) && rest.get(1).equals("comments") && method.equals("GET")) {
            return page(new ArrayList<>(repo.comments(first + "/comments").values()), path, query);
        }
        if (rest.size() == 3 && first.equals("commits") && rest.get(2).equals("comments") && method.equals("POST")) {
            if (!repo.branches.containsValue(rest.get(1)) && !repo.merges.contains(rest.get(1))) {
                return new Object[]{422, validation("CommitComment", "commit_id", "invalid", null), null};
            }
            JSONObject comment = comment(repo, "comments", body, login);
            comment.put("commit_id", rest.get(1));
            for (String key : new String[]{"path", "position", "line"}) {
                comment.put(key, body.get(key));
            }
            return new Object[]{201, comment.toJSONString(), null};
        }
        // comments/ID, pulls/comments/ID, issues/comments/ID: edit (POST or PATCH) and delete
        String kind = rest.size() == 2 && first.equals("comments") ? "comments"
                : rest.size() == 3 && rest.get(1).equals("comments") && (first.equals("pulls") || first.equals("issues")) ? first + "/comments" : null;
        if (kind != null) {
            Map<Long, JSONObject> comments = repo.comments(kind);
            JSONObject comment = comments.get(number(rest.get(rest.size() - 1)));
            if (comment == null) {
                return null;
            }
            if (method.equals("DELETE")) {
                comments.remove(comment.get("id"));
                return new Object[]{204, null, null};
            }
            if (method.equals("POST") || method.equals("PATCH")) {
                comment.put("body", body.get("body"));
                comment.put("updated_at", Instant.now().toString());
                return ok(comment);
            }
            return method.equals("GET") ? ok(comment) : null;
        }
        if (rest.size() < 2 || !(first.equals("pulls") || first.equals("issues"))) {
            return null;
        }
        long number = number(rest.get(1));
        if (number < 1 || number > repo.pulls.size()) {
            return null;
        }
        JSONObject pull = repo.pulls.get((int) number - 1);
        if (rest.size() == 2 && first.equals("pulls") && method.equals("GET")) {
            return ok(pullJson(repo, pull));
        }
        if (rest.size() == 2 && first.equals("pulls") && (method.equals("POST") || method.equals("PATCH"))) {
            for (String key : new String[]{"title", "body", "state"}) {
                if (body.get(key) != null) {
                    pull.put(key, body.get(key));
                }
            }
            if ("closed".equals(pull.get("state")) && pull.get("closed_at") == null) {
                pull.put("closed_at", Instant.now().toString());
            } else if ("open".equals(pull.get("state")) && !Boolean.TRUE.equals(pull.get("merged"))) {
                pull.put("closed_at", null);
            }
            return ok(pullJson(repo, pull));
        }
        if (rest.size() == 3 && first.equals("pulls") && rest.get(2).equals("merge") && method.equals("PUT")) {
            if (!"open".equals(pull.get("state"))) {
                return new Object[]{405, error("Pull Request is not mergeable"), null};
            }
            String baseBranch = (String) ((JSONObject) pull.get("base")).get("ref");
            String mergeId = sha1(repo.branches.get(baseBranch) + " " + ((JSONObject) pull.get("head")).get("sha") + " " + body.get("commit_message"));
            repo.branches.put(baseBranch, mergeId);
            repo.merges.add(mergeId);
            pull.put("state", "closed");
            pull.put("merged", true);
            pull.put("merged_at", Instant.now().toString());
            pull.put("closed_at", pull.get("merged_at"));
            pull.put("merge_commit_sha", mergeId);
            JSONObject result = new JSONObject();
            result.put("sha", mergeId);
            result.put("merged", true);
            result.put("message", "Pull Request successfully merged");
            return ok(result);
        }
        if (rest.size() == 3 && first.equals("pulls") && rest.get(2).equals("reviews") && method.equals("POST")) {
            String event = (String) body.get("event");
            if ("APPROVE".equals(event) && login.equals(((JSONObject) pull.get("user")).get("login"))) {
                return new Object[]{422, error("Can not approve your own pull request"), null};
            }
            JSONObject review = new JSONObject();
            review.put("id", nextCommentId++);
            review.put("user", user(login));
            review.put("body", body.get("body") != null ? body.get("body") : "");
            review.put("state", "APPROVE".equals(event) ? "APPROVED" : "REQUEST_CHANGES".equals(event) ? "CHANGES_REQUESTED" : "COMMENTED");
            review.put("commit_id", ((JSONObject) pull.get("head")).get("sha"));
            repo.reviews.computeIfAbsent(number, unused -> new ArrayList<>()).add(review);
            return ok(review);
        }
        if (rest.size() == 3 && rest.get(2).equals("comments") && method.equals("POST")) {
            JSONObject comment = comment(repo, first + "/comments", body, login);
            if (first.equals("issues")) {
                comment.put("issue_url", base + "/repos/" + repo.fullName + "/issues/" + number);
            } else {
                Object position = body.get("position");
                if (body.get("path") == null || !(position instanceof Long) || !((JSONObject) pull.get("head")).get("sha").equals(body.get("commit_id"))) {
                    repo.comments(first + "/comments").remove(comment.get("id"));
                    return new Object[]{422, validation("PullRequestReviewComment", "position", "invalid", null), null};
                }
                for (String key : new String[]{"path", "position", "commit_id"}) {
                    comment.put(key, body.get(key));
                }
                comment.put("original_position", position);
                comment.put("original_commit_id", body.get("commit_id"));
                comment.put("pull_request_url", base + "/repos/" + repo.fullName + "/pulls/" + number);
            }
            return new Object[]{201, comment.toJSONString(), null};
        }
        return null;
    }

    /** The new pull request's JSON, or the 422 error body (a String) GitHub gives for the request. */
    private Object createPull(Repo repo, String head, String baseBranch, String title, String text, String author) {
        if (title == null || head == null || baseBranch == null) {
            return validation("PullRequest", title == null ? "title" : head == null ? "head" : "base", "missing_field", null);
        }
        String headOwner = head.contains(":") ? head.substring(0, head.indexOf(':')) : repo.fullName.substring(0, repo.fullName.indexOf('/'));
        String headBranch = head.substring(head.indexOf(':') + 1);
        Repo headRepo = null;
        for (Repo candidate : repos.values()) {
            if (candidate.fullName.startsWith(headOwner + "/") && candidate.branches.containsKey(headBranch)
                    && (headRepo == null || candidate.name().equals(repo.name()))) {
                headRepo = candidate;
            }
        }
        if (!repo.branches.containsKey(baseBranch)) {
            return validation("PullRequest", "base", "invalid", null);
        }
        if (headRepo == null) {
            return validation("PullRequest", "head", "invalid", null);
        }
        String headId = headRepo.branches.get(headBranch);
        if (headId.equals(repo.branches.get(baseBranch))) {
            return validation("PullRequest", null, "custom", "No commits between " + baseBranch + " and " + head + ".");
        }
        for (JSONObject pull : repo.pulls) {
            JSONObject pullHead = (JSONObject) pull.get("head");
            if ("open".equals(pull.get("state")) && pullHead.get("label").equals(headOwner + ":" + headBranch)
                    && ((JSONObject) pull.get("base")).get("ref").equals(baseBranch)) {
                return validation("PullRequest", null, "custom", "A pull request already exists for " + headOwner + ":" + headBranch + ".");
            }
        }
        JSONObject pull = new JSONObject();
        pull.put("number", (long) repo.pulls.size() + 1);
        pull.put("state", "open");
        pull.put("title", title);
        pull.put("body", text);
        pull.put("user", user(author));
        pull.put("created_at", Instant.now().toString());
        pull.put("merged", false);
        pull.put("head", end(headRepo, headBranch, headId));
        pull.put("base", end(repo, baseBranch, repo.branches.get(baseBranch)));
        repo.pulls.add(pull);
        return pullJson(repo, pull);
    }

    private JSONObject pullJson(Repo repo, JSONObject pull) {
        JSONObject json = new JSONObject(pull);
        String url = base + "/repos/" + repo.fullName + "/pulls/" + pull.get("number");
        json.put("url", url);
        json.put("html_url", url.replace("/repos/", "/").replace("/pulls/", "/pull/"));
        return json;
    }

    private JSONObject end(Repo repo, String branch, String id) {
        JSONObject end = new JSONObject();
        end.put("label", repo.fullName.substring(0, repo.fullName.indexOf('/')) + ":" + branch);
        end.put("ref", branch);
        end.put("sha", id);
        end.put("repo", repoJson(repo));
        return end;
    }

    private JSONObject repoJson(Repo repo) {
        JSONObject json = new JSONObject();
        json.put("name", repo.name());
        json.put("full_name", repo.fullName);
        json.put("owner", user(repo.fullName.substring(0, repo.fullName.indexOf('/'))));
        json.put("clone_url", "https://github.com/" + repo.fullName + ".git");
        json.put("ssh_url", "git@github.com:" + repo.fullName + ".git");
        return json;
    }

    private JSONObject comment(Repo repo, String kind, JSONObject body, String login) {
        JSONObject comment = new JSONObject();
        comment.put("id", nextCommentId++);
        comment.put("body", body.get("body"));
        comment.put("user", user(login));
        comment.put("created_at", Instant.now().toString());
        comment.put("url", base + "/repos/" + repo.fullName + "/" + kind + "/" + comment.get("id"));
        repo.comments(kind).put((Long) comment.get("id"), comment);
        return comment;
    }

    private static JSONObject user(String login) {
        JSONObject user = new JSONObject();
        user.put("login", login);
        return user;
    }

    /** The page ?page= of the items, ?per_page= (else the default) long, with the Link header to the next and last. */
    private Object[] page(List<JSONObject> items, String path, Map<String, String> query) {
        int perPage = query.containsKey("per_page") ? Math.max(1, Math.min(100, (int) number(query.get("per_page")))) : defaultPerPage;
        int page = query.containsKey("page") ? Math.max(1, (int) number(query.get("page"))) : 1;
        int last = Math.max(1, (items.size() + perPage - 1) / perPage);
        JSONArray array = new JSONArray();
        array.addAll(items.subList(Math.min(items.size(), (page - 1) * perPage), Math.min(items.size(), page * perPage)));
        String link = null;
        if (page < last) {
            Map<String, String> next = new LinkedHashMap<>(query);
            next.put("page", String.valueOf(page + 1));
            Map<String, String> lastPage = new LinkedHashMap<>(query);
            lastPage.put("page", String.valueOf(last));
            link = "<" + url(path, next) + ">; rel=\"next\", <" + url(path, lastPage) + ">; rel=\"last\"";
        }
        return new Object[]{200, array.toJSONString(), link};
    }

    private String url(String path, Map<String, String> query) {
        StringBuilder url = new StringBuilder(base).append('/').append(path);
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        return url.toString();
    }

    private Object[] ok(JSONObject json) {
        return new Object[]{200, json.toJSONString(), null};
    }

    private static String error(String message) {
        JSONObject error = new JSONObject();
        error.put("message", message);
        error.put("documentation_url", "https://developer.github.com/v3");
        return error.toJSONString();
    }

    private static String validation(String resource, String field, String code, String message) {
        JSONObject error = new JSONObject();
        error.put("resource", resource);
        error.put("code", code);
        if (field != null) {
            error.put("field", field);
        }
        if (message != null) {
            error.put("message", message);
        }
        JSONArray errors = new JSONArray();
        errors.add(error);
        JSONObject body = new JSONObject();
        body.put("message", "Validation Failed");
        body.put("errors", errors);
        return body.toJSONString();
    }

    /** The login of the Basic credentials (a known token as user name or password), null if none. */
    private synchronized String login(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        String user = colon < 0 ? decoded : decoded.substring(0, colon);
        String password = colon < 0 ? "" : decoded.substring(colon + 1);
        return logins.containsKey(user) ? logins.get(user) : logins.get(password);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body, String link) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        if (link != null) {
            exchange.getResponseHeaders().add("Link", link);
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A repository: its branches, pull requests (number n at n - 1) and comments by kind and id. */
    private static final class Repo {
        final String fullName;
        final Map<String, String> branches = new LinkedHashMap<>();
        final List<JSONObject> pulls = new ArrayList<>();
        final List<String> merges = new ArrayList<>();
        Repo parent;
        final Map<String, Map<Long, JSONObject>> comments = new HashMap<>();
        /** The reviews of a pull request, by its number. */
        final Map<Long, List<JSONObject>> reviews = new HashMap<>();

        Repo(String fullName) {
            this.fullName = fullName;
        }

        String name() {
            return fullName.substring(fullName.indexOf('/') + 1);
        }

        Map<Long, JSONObject> comments(String kind) {
            return comments.computeIfAbsent(kind, unused -> new LinkedHashMap<>());
        }
    }

    public static void main(String[] args) throws IOException {
        GitHubStandIn standIn = new GitHubStandIn(args.length > 2 ? Integer.parseInt(args[2]) : 30);
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            switch (fields[0]) {
                case "token" -> standIn.addToken(fields[1], fields[2]);
                case "repo" -> standIn.addRepository(fields[1], Arrays.copyOfRange(fields, 2, fields.length));
                case "fork" -> standIn.addFork(fields[1], fields[2], Arrays.copyOfRange(fields, 3, fields.length));
                case "pull" -> standIn.addPullRequest(fields[1], fields[2], fields[3], fields[4], String.join(" ", Arrays.copyOfRange(fields, 5, fields.length)));
                default -> throw new IOException("Unknown line: " + line);
            }
        }
        int port = standIn.start(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("GitHub stand-in on http://127.0.0.1:" + port + "/");
    }
}
