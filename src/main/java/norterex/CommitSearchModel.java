/*
 * Keeps the current search text, case flag and revision, and rebuilds a CommitMatcher from them
 * when one of the three changes, then notifies listeners. attach registers the searchable fields
 * on a SearchTree under the keys author, committer, message, ref, id, file and content.
 * createMatcher reads those keys back from SearchOptions to set the matcher's flags. The static
 * helpers do the matching: plain string checks for names, emails and refs, and diff walks against
 * the first parent for file paths and contents. In the diff walks a visitor writes its verdict
 * into a one-element array.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ModelListener;
import com.miratra.core.gui.ModelListeners;

import lombok.SneakyThrows;

/**
 * Holds the commit search pattern and creates matchers for it.
 */
public class CommitSearchModel {
	
	/**
	 * Used by matchesPatch and matchesRange to decode patch and chunk bytes.
	 */
	private static final Charset charset = StandardCharsets.UTF_8;
	private final ModelListeners listeners;
	private final GraphLoader host;
	private String pattern;
	private boolean ignoreCase;
	/**
	 * Revision of the last built matcher, kept only to detect a change in setPattern.
	 */
	private String lastRevision;
	private SyncStep matcher;
	private SearchTree tree;

	public CommitSearchModel(@NotNull GraphLoader host) {
		this.host = host;
		listeners = new ModelListeners();
	}

	/**
	 * Sets pattern.
	 *
	 * @param text
	 *            text
	 * @param ignoreCase
	 *            whether to ignore case
	 * @param options
	 *            search options
	 */
	public final void setPattern(final String text, final boolean ignoreCase, @NotNull SearchOptions options) {
		// Nothing to do when the pattern is null and stays null; otherwise a null text clears the
		// matcher below.
		if ((text == null) && (pattern == null)) {
			return;
		}

		String rev = options.getRevision();
		// Skips the rebuild and the listener event when text, case flag and revision are all
		// unchanged; other option flags are not compared here.
		if (Equality.equal(text, pattern) && (ignoreCase == this.ignoreCase)
				&& Equality.equal(lastRevision, rev)) {
			return;
		}
		pattern = text;
		this.ignoreCase = ignoreCase;
		lastRevision = rev;
		if (text != null) {
			// Compiles with the case flag plus two fixed true arguments; a null text skips
			// compiling and makes getMatcher return null.
			TextMatcher query = PatternCompiler.create(ignoreCase, true, true).compile(text);
			matcher = createMatcher(query, options);
		} else {
			matcher = null;
		}
		// Fires on every real change, including a switch to no pattern.
		listeners.fireChanged(this);
	}

	/**
	 * Returns whether search is ready to be used.
	 *
	 * @return whether search is ready to be used
	 */
	public boolean isReady() {
		// Ready when the host's current key reports no error.
		return host.getCurrentKey().getError() == null;
	}

	/**
	 * Returns the matcher or <code>null</code> if no pattern is set.
	 *
	 * @return matcher or <code>null</code>
	 */
	public SyncStep getMatcher() {
		return matcher;
	}

	/**
	 * Adds a listener.
	 *
	 * @param listener
	 *            listener
	 */
	public void addListener(@NotNull ModelListener listener) {
		listeners.add(listener);
	}

	/**
	 * Attaches tree.
	 *
	 * @param tree
	 *            tree
	 * @param options
	 *            search options
	 */
	public void attach(@NotNull SearchTree tree, @NotNull SearchOptions options) {
		this.tree = tree;

		tree.addField(new SearchField("Author", "author", true, true, options, tree));
		tree.addField(new SearchField("Committer", "committer", true, true, options, tree));
		tree.addField(new SearchField("Message", "message", true, true, options, tree));
		tree.addField(new SearchField("Branches and Tags", "ref", true, true, options, tree));
		tree.addField(new SearchField("ID", "id", true, true, options, tree));
		// The file and content fields differ from the five cheaper fields only in passing false
		// for both boolean arguments.
		tree.addField(new SearchField("File (expensive)", "file", false, false, options, tree));
		tree.addField(new SearchField("File Content (very expensive)", "content", false, false, options, tree));
	}

	public void clear() {
		// Requires attach to have run first, since tree is only set there.
		tree.reset();
	}

	private SyncStep createMatcher(@NotNull final TextMatcher query, @NotNull SearchOptions options) {
		// Each flag reads a key registered in attach; a disabled key makes CommitMatcher skip that
		// check.
		final boolean searchBranches = options.isEnabled("ref");
		final boolean searchAuthor = options.isEnabled("author");
		final boolean searchContent = options.isEnabled("content");
		final boolean searchCommiter = options.isEnabled("committer");
		final boolean searchFile = options.isEnabled("file");
		final boolean searchMessage = options.isEnabled("message");
		final boolean searchId = options.isEnabled("id");

		return new CommitMatcher(this, searchBranches, query, searchAuthor, searchCommiter, searchMessage, searchId,
				searchFile, searchContent);
	}

	static boolean matchesAny(@NotNull Set<RefName> branches, @NotNull TextMatcher query) {
		if (branches.isEmpty()) {
			return false;
		}
		// Returns on the first ref whose name matches, so the order of the set does not affect the
		// result.
		for (RefName branch: branches) {
			if (query.matches(branch.getName())) {
				return true;
			}
		}
		return false;
	}

	static boolean matchesEither(String name, String email, @NotNull TextMatcher query) {
		// True when either the name or the email matches.
		return SearchTree.matches(name, query) || SearchTree.matches(email, query);
	}

	static boolean matchesDiff(@NotNull CommitInfo commit, @NotNull RepositoryContext host, @NotNull TextMatcher query,
			@NotNull CancelFlag cancelMonitor) throws DownloadException {
		// A one-element array lets the visitor report a hit out of the walk.
		final boolean[] result = new boolean[1];
		DiffSearchVisitor visitor = new DiffSearchVisitor(result, query, cancelMonitor);

		DiffWalker walker = new DiffWalker(host, false, false);
		try {
			List parents = commit.getParents();
			// Only the first parent is diffed, so a merge commit is compared with its first parent
			// only, and a root commit is walked against an empty parent list.
			walker.walk(parents.size() > 0 ? parents.subList(0, 1) : Collections.emptyList(), commit.getCommit(),
					visitor);
		} catch (RefreshException e) {
			throw new DownloadException(e);
		}

		return result[0];
	}

	static boolean matchesDiffContent(@NotNull CommitInfo info, @NotNull RepositoryContext host,
			@NotNull TextMatcher query, @NotNull CancelFlag cancelMonitor) throws DownloadException {
		final boolean[] result = new boolean[1];
		Repository repo = host.getRepository();
		// Unlike matchesDiff, this visitor gets the repository and no cancel flag.
		DiffContentVisitor visitor = new DiffContentVisitor(host, repo, result, query);

		DiffWalker walker = new DiffWalker(host, false, false);
		try {
			List parents = info.getParents();
			walker.walk(parents.size() > 0 ? parents.subList(0, 1) : Collections.emptyList(), info.getCommit(), visitor);
		} catch (RefreshException e) {
			throw new DownloadException(e);
		}

		return result[0];
	}

	@SneakyThrows
	static boolean matchesText(InputStream in, @NotNull InputStream text, @NotNull TextMatcher query) {
		// A binary in returns false at once; a null in skips that test and text is searched.
		if (in != null && RawText.isBinary(in)) {
			return false;
		}

		// Decodes as UTF-8 and tests one line at a time, so a match cannot span a line break; the
		// stream is left open for the caller.
		BufferedReader br = new BufferedReader(new InputStreamReader(text, StandardCharsets.UTF_8));
		String line = br.readLine();
		while (line != null) {
			if (query.matches(line)) {
				return true;
			}
			line = br.readLine();
		}

		return false;
	}

	static boolean matchesPatch(@NotNull InputStream patch, @NotNull InputStream unpatched, @NotNull TextMatcher query)
			throws IOException {
		final boolean[] result = new boolean[1];
		// The writer only collects output into a byte array that is thrown away; PatchMatcher
		// reports the verdict through the result array.
		new PatchMatcher(new HashMap<>(), result, query).match(patch, unpatched, charset.name(),
				new OutputStreamWriter(new ByteArrayOutputStream()));
		return result[0];
	}

	static boolean matchesRange(ObjectTable diffChunks, int firstIndex, int lastIndex, TextMatcher query) {
		// Both bounds are inclusive: firstIndex 2 and lastIndex 4 test chunks 2, 3 and 4, each
		// decoded as UTF-8.
		for (int i = firstIndex; i <= lastIndex; i++) {
			if (query.matches(new String(diffChunks.get(i).getBytes(), charset))) {
				return true;
			}
		}
		return false;
	}

}
