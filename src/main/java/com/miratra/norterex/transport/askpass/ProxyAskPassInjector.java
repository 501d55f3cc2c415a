/*
 * Sets up the environment of a child git process so that git's credential prompts go to a helper
 * program, and optionally hands the application's HTTP proxy to that process. The constructor
 * registers a new AskPassSession in the credential store under this injector's session id, and
 * onAuthenticationResult removes it and records whether authentication passed. The static flag
 * passProxyByEnv picks the proxy route: addEnvironment writes http_proxy/https_proxy variables,
 * while addProxyProperties writes http.proxy/https.proxy properties, and only one of them ever
 * adds proxy entries. Either route adds a proxy only when a host is configured and neither the
 * repository config nor the process environment already names a proxy.
 */
package com.miratra.norterex.transport.askpass;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;

import norterex.AbortMonitor;
import norterex.AbstractAskPassInjector;
import norterex.AppPaths;
import norterex.AskPassSession;
import norterex.CancelFlag;
import norterex.Config2;
import norterex.CredentialSource;
import norterex.CredentialException;
import norterex.CredentialStore;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.ExecutionOutcome;
import norterex.SecretDecoder;
import norterex.SessionConfig;
import norterex.Settings;

public final class ProxyAskPassInjector extends AbstractAskPassInjector {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.transport.injector");
	/**
	 * Read once when the class loads and defaults to true; true sends the proxy through
	 * addEnvironment, false through addProxyProperties.
	 */
	private static final boolean passProxyByEnv = Config2.getBoolean("http.passProxyByEnv", true);

	@NotNull
	private final File configDir;
	@NotNull
	private final String remoteId;
	@NotNull
	private final CredentialStore credentialStore;
	@NotNull
	private final AskPassSession askPassSession;
	@NotNull
	private final FS fileSystem;
	@NotNull
	private final Settings proxyConfig;
	@NotNull
	private final CredentialSource credentialProvider;

	public static AbstractAskPassInjector create(@NotNull File configDir,
							@NotNull String remoteId,
							CredentialStore credentialStore,
							File workingFile,
							int port,
							@NotNull SessionConfig sessionConfig,
							@NotNull FS fs,
							@NotNull Settings proxyConfig,
							@NotNull CredentialSource credentialProvider,
							AppPaths appPaths,
							AbortMonitor abortMonitor) {
		// The session is built here from the session config and abort monitor, so the injector is
		// the only holder created for it.
		AskPassSession askPassSession = new AskPassSession(sessionConfig, abortMonitor);
		return new ProxyAskPassInjector(
			configDir,
			remoteId,
			credentialStore,
			askPassSession,
			workingFile,
			port,
			fs,
			proxyConfig,
			credentialProvider,
			appPaths
		);
	}

	private ProxyAskPassInjector(@NotNull File configDir,
								 @NotNull String remoteId,
								 @NotNull CredentialStore credentialStore,
								 @NotNull AskPassSession askPassSession,
								 File workingFile,
								 int port,
								 @NotNull FS fs,
								 @NotNull Settings proxyConfig,
								 @NotNull CredentialSource credentialProvider,
								 AppPaths appPaths) {
		// SgAskPasswordMain is the helper class handed to the superclass; it reads the
		// norterex.httpId value that addEnvironment sets.
		super(workingFile, port, SgAskPasswordMain.class, appPaths);
		this.configDir = configDir;
		this.remoteId = remoteId;
		this.credentialStore = credentialStore;
		this.askPassSession = askPassSession;
		this.fileSystem = fs;
		this.proxyConfig = proxyConfig;
		this.credentialProvider = credentialProvider;

		// The session stays registered until onAuthenticationResult unregisters it.
		credentialStore.register(getSessionId(), askPassSession);
	}

	@Override
	protected void addEnvironment(String httpId, @NotNull Map env) {
		addDefaultEnvironment(env);

		// Git runs the GIT_ASKPASS program with the prompt as its argument and reads the answer
		// from its standard output; the two ids let the helper say which request and remote it
		// answers for.
		env.put("GIT_ASKPASS", getScriptPath("askpass"));
		env.put("norterex.httpId", httpId);
		env.put("norterex.remoteId", this.remoteId);
		
		if (passProxyByEnv) {
			String destination = this.proxyConfig.getProxyHost();
			// Without a configured host nothing more is added, but the askpass entries above are
			// already in env.
			if (destination == null) {
				return;
			}

			// only inject proxy propery if the config does not have proxy configuration
			FileBasedConfig config = null;
			try {
				// Builds the repository's .git/config below configDir on top of the user config
				// object and loads it; a load failure is swallowed, so the check below runs on
				// whatever was read.
				config = SystemReader.getInstance().openUserConfig(null, this.fileSystem);
				config = new FileBasedConfig(config, this.fileSystem.resolve(new File(this.configDir, Constants.DOT_GIT), "config"), this.fileSystem);
				config.load();
			} catch (IOException | ConfigInvalidException e) {
				// do nothing, if either loading fails or config cannot be found the lookup simply succeeds
			}
			if (config != null) {
				// A proxy key in either the http or the https section takes precedence over ours.
				if (config.getString("http", null, "proxy") != null || config.getString("https", null, "proxy") != null) {
					LOG.debug("Ignoring our own proxy configuration, as config contains proxy configuration.");
					return;
				}
			}
			
			// only inject proxy propery if environment does not have proxy configuration
			Map<String, String> envs = System.getenv();
			// Only the presence of these uppercase names is tested, so even an empty value stops
			// the injection.
			if (envs.containsKey("HTTP_PROXY") || envs.containsKey("HTTPS_PROXY") || envs.containsKey("NO_PROXY")) {
				LOG.debug("Ignoring our own proxy configuration, as system contains proxy configuration.");
				return;
			}
			
			LOG.info("Using configured http proxy " + destination);
			StringBuilder proxy = new StringBuilder();
			proxy.append("http://");

			String login = this.proxyConfig.getProxyUser();
			if (login != null) {
				proxy.append(encodeUserInfo(login));

				String password;
				try {
					// If the credential cannot be read, no proxy variable is set at all.
					password = SecretDecoder.decode(this.credentialProvider.getCredential());
				} catch (CredentialException e) {
					return;
				}
				// A null password still yields user@host.
				if (password != null) {
					proxy.append(":").append(encodeUserInfo(password));
				}
				proxy.append("@");
			}

			proxy.append(destination);
			proxy.append(":");
			proxy.append(this.proxyConfig.getProxyPort());

			// The same URL serves both schemes.
			env.put("http_proxy", proxy.toString());
			env.put("https_proxy", proxy.toString());
		}
	}

	@Override
	public void addProxyProperties(@NotNull Map properties) {
		if (passProxyByEnv) {
			// In environment mode addEnvironment already handles the proxy, so no properties are
			// added.
			return;
		}
		
		String destination = this.proxyConfig.getProxyHost();
		if (destination == null) {
			return;
		}
		
		// The same precedence checks as in addEnvironment: repository config first, then the
		// process environment.
		FileBasedConfig config = null;
		try {
			config = SystemReader.getInstance().openUserConfig(null, this.fileSystem);
			config = new FileBasedConfig(config, this.fileSystem.resolve(new File(this.configDir, Constants.DOT_GIT), "config"), this.fileSystem);
			config.load();
		} catch (IOException | ConfigInvalidException e) {
			// do nothing, if either loading fails or config cannot be found the lookup simply succeeds
		}
		if (config != null) {
			if (config.getString("http", null, "proxy") != null || config.getString("https", null, "proxy") != null) {
				LOG.debug("Ignoring our own proxy configuration, as config contains proxy configuration.");
				return;
			}
		}
		
		Map<String, String> envs = System.getenv();
		if (envs.containsKey("HTTP_PROXY") || envs.containsKey("HTTPS_PROXY") || envs.containsKey("NO_PROXY")) {
			LOG.debug("Ignoring our own proxy configuration, as system contains proxy configuration.");
			return;
		}

		LOG.info("Using configured http proxy " + destination);
		StringBuilder proxy = new StringBuilder();
		proxy.append("http://");

		String login = this.proxyConfig.getProxyUser();
		if (login != null) {
			proxy.append(encodeUserInfo(login));

			String password;
			try {
				password = SecretDecoder.decode(this.credentialProvider.getCredential());
			} catch (CredentialException e) {
				// A credential failure leaves the properties without any proxy entry.
				return;
			}
			if (password != null) {
				proxy.append(":").append(encodeUserInfo(password));
			}
			proxy.append("@");
		}

		proxy.append(destination);
		proxy.append(":");
		proxy.append(this.proxyConfig.getProxyPort());
		
		// One URL of the same form as in addEnvironment goes under both keys.
		properties.put("http.proxy", proxy.toString());
		properties.put("https.proxy", proxy.toString());
	}
	
	@NotNull
	@Override
	public CancelFlag validateResult(@NotNull CancelFlag mode) {
		// Returns the given mode unchanged.
		return mode;
	}

	@Override
	public boolean hasCredentials() {
		return askPassSession.hasCredentials();
	}

	private static String encodeUserInfo(String value) {
		try {
			// URLEncoder does form encoding, which turns a space into '+', so each '+' is
			// rewritten to %20; a literal plus was already encoded as %2B and is unaffected. Every
			// Java platform supports UTF-8, so the catch only wraps a checked exception.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onAuthenticationResult(@NotNull ExecutionOutcome status) {
		// The session is unregistered first; only failure_authentication marks it unsuccessful,
		// and every other outcome counts as success.
		credentialStore.unregister(askPassSession);
		askPassSession.setSuccessful(status != ExecutionOutcome.failure_authentication);
	}

}
