package com.miratra.dvcs.transport.ssh;

/**
 * The settings of SSH connections a transport makes.
 */
public final class SshConnectionConfig {
}
