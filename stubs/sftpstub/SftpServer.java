/*
 * Starts an SSH server on localhost whose SFTP subsystem serves a given directory as its root for
 * one password user, then swaps that port's known_hosts line under user.home for its host key.
 */
package sftpstub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for the SFTP server, for trying the program and for the tests: serves a local
 * directory as / on localhost over Apache MINA SSHD, with password login for one user, and
 * writes its host key to ${user.home}/.ssh/known_hosts.
 */
public class SftpServer {

	public static SshServer start(int port, String userName, String passWord, Path dir) throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("localhost");
		sshd.setPort(port);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, pass, session) -> userName.equals(user) && passWord.equals(pass));
		sshd.setKeyboardInteractiveAuthenticator(null);
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(dir.toAbsolutePath()));
		sshd.start();
		PublicKey key = sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
		String host = "[localhost]:" + sshd.getPort();
		Path knownHosts = Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts");
		Files.createDirectories(knownHosts.getParent());
		List<String> lines = new ArrayList<>();
		if (Files.exists(knownHosts))
			for (String line : Files.readAllLines(knownHosts))
				if (!line.startsWith(host + " "))
					lines.add(line);
		lines.add(host + " " + PublicKeyEntry.toString(key));
		Files.write(knownHosts, lines);
		return sshd;
	}

	public static void main(String[] args) throws Exception {
		SshServer sshd = start(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]));
		System.out.println("SFTP stand-in on localhost:" + sshd.getPort() + " serving " + args[3]);
		Thread.sleep(Long.MAX_VALUE);
	}

}
