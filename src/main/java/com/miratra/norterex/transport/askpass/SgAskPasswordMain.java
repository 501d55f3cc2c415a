/*
 * Runs as git's askpass program: it reads the remote id, cache directory, port and request id,
 * forwards git's prompt to the parent process over LocalProtocol as a "get-http-credentials"
 * request, and prints the answer for git to read. Exit status 0 means an answer was printed, 1
 * means no answer, and 2 means an exception was logged.
 */
package com.miratra.norterex.transport.askpass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norterex.AbstractAskPassMain;
import norterex.AttributeType;
import norterex.LocalProtocol;
import norterex.LoggerFactory;

public final class SgAskPasswordMain extends AbstractAskPassMain {
	public static void main(String[] args) throws IOException {
		String remoteId = getRemoteId();
		File cacheDir = getCacheFile();
		int port = getPort();
		long requestId = readLongProperty("norterex.httpId");
		prepareDirectory(cacheDir);

		LoggerFactory.getLogger("ask-password").info("Asking for password " + requestId + " (args=" + Arrays.asList(args) + ")");
		try {
			String result = requestCredentials(remoteId, requestId, port, args);
			if (result == null) {
				System.exit(1);
				return;
			}
			System.out.println(result);
			System.exit(0);
		} catch (Exception e) {
			LoggerFactory.getLogger("ask-password").error(e);
			System.exit(2);
		}
	}

	private static String requestCredentials(String remoteId, long requestId, int port, String[] args) throws IOException {
		// Without a prompt argument no request is sent and the process exits with 1.
		if (args.length == 0) {
			//noinspection ReturnOfNull
			return null;
		}

		List<String> params = new ArrayList<>();
		params.add(String.valueOf(requestId));
		params.add(remoteId);

		String prompt = args[0];
		// A prompt containing "password" in any case asks for the password, taken from reply index
		// 2; any other prompt takes the user name from index 1.
		boolean wantPassword = prompt.toLowerCase().contains("password");
		if (wantPassword) {
			String host = parseQuotedArgument(prompt);
			// A prompt without a quoted part is sent without the third parameter.
			if (host != null) {
				params.add(host);
			}
		}

		List<String> response = LocalProtocol.request(
			port,
			"get-http-credentials",
			params.toArray(new String[params.size()]));

		// Only a reply of exactly three entries headed by "ok" counts; anything else exits with 1.
		if (response.size() == 3 && "ok".equals(response.get(0))) {
			return (wantPassword ? response.get(2) : response.get(1));
		} else {
			//noinspection ReturnOfNull
			return null;
		}
	}

	private static String parseQuotedArgument(String prompt) {
		// Takes the text between the first two single quotes, e.g. "x" from "Password for 'x': ",
		// and passes it through AttributeType.parse(...).getName().
		int startQuote = prompt.indexOf("'");
		if (startQuote < 0) {
			return null;
		}
		int endQuote = prompt.indexOf("'", startQuote + 1);
		if (endQuote < 0) {
			return null;
		}
		return AttributeType.parse(prompt.substring(startQuote + 1, endQuote)).getName();
	}
}
