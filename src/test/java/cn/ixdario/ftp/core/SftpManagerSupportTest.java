/*
 * Exercises SftpManagerSupport against an SFTP server started once per class, which serves a
 * temporary root directory over an ephemeral port. Each test gets a freshly logged-in manager and
 * logs it out afterwards, and checks remote effects by reading the served root directly on disk.
 * Files are keyed by relative paths under that root, so a remote path such as /up/tree maps to
 * root/up/tree.
 */
package cn.ixdario.ftp.core;

import static org.junit.Assert.*;

import cn.ixdario.ftp.exception.UploadException;

import com.jcraft.jsch.JSchException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sftpstub.SftpServer;

public class SftpManagerSupportTest {

	private static Path root;
	private static SshServer server;
	private SftpManagerSupport ftp;

	@BeforeClass
	public static void startServer() throws Exception {
		// Must run before the server starts, because the server writes its host key into
		// known_hosts under user.home; a temporary home keeps the real one untouched.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		root = Files.createTempDirectory("root");
		// Port 0 lets the server pick a free port, which server.getPort() reports afterwards.
		server = SftpServer.start(0, "1", "1", root);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static SftpManagerSupport manager(String passWord) {
		// User and password "1" match the server's single account; the timeout is 10000 ms.
		return new SftpManagerSupport(new FtpConfig("1", passWord, "localhost", server.getPort(), 10000));
	}

	private static Path write(Path file) throws Exception {
		Files.createDirectories(file.getParent());
		// Each file's content is its own path, so files at different paths never have equal bytes
		// and assertArrayEquals can tell them apart.
		return Files.write(file, file.toString().getBytes());
	}

	@Before
	public void login() throws Exception {
		ftp = manager("1");
		ftp.login();
	}

	@After
	public void logOut() {
		ftp.logOut();
	}

	@Test
	public void programDeletesTree() throws Exception {
		write(root.resolve("home/testFtp/1/a.txt"));
		write(root.resolve("home/testFtp/1/sub/b.txt"));
		// Points ftp.host and ftp.port at this server before main runs; the assertions expect
		// folder 1, with its file and subfolder, to be gone while testFtp stays.
		System.setProperty("ftp.host", "localhost");
		System.setProperty("ftp.port", String.valueOf(server.getPort()));
		cn.ixdario.ftp.Test.main(new String[0]);
		assertFalse(Files.exists(root.resolve("home/testFtp/1")));
		assertTrue(Files.isDirectory(root.resolve("home/testFtp")));
	}

	@Test
	public void upload() throws Exception {
		Path local = Files.createTempDirectory("local");
		Path top = write(local.resolve("top.txt"));
		Path deep = write(local.resolve("x/y/deep.txt"));
		// A directory upload recreates the whole tree under the remote path, while a single file
		// lands inside the target directory, as in up/one/top.txt.
		assertTrue(ftp.upload(local.toString(), "/up/tree"));
		assertArrayEquals(Files.readAllBytes(top), Files.readAllBytes(root.resolve("up/tree/top.txt")));
		assertArrayEquals(Files.readAllBytes(deep), Files.readAllBytes(root.resolve("up/tree/x/y/deep.txt")));
		assertTrue(ftp.upload(top.toString(), "/up/one"));
		assertArrayEquals(Files.readAllBytes(top), Files.readAllBytes(root.resolve("up/one/top.txt")));
		// A missing local path throws instead of returning false.
		assertThrows(UploadException.class, () -> ftp.upload(local.resolve("missing").toString(), "/up/missing"));
		write(local.resolve("x/y/more.txt"));
		// Remote directories that already exist, including x/y/y whose name repeats its parent,
		// must not stop the upload.
		Files.createDirectories(root.resolve("up/again/x/y/y"));
		assertTrue(ftp.upload(local.toString(), "/up/again"));
		assertTrue(Files.exists(root.resolve("up/again/x/y/deep.txt")));
		assertTrue(Files.exists(root.resolve("up/again/x/y/more.txt")));
		// A directory where deep.txt should go makes the upload return false.
		Files.createDirectories(root.resolve("up/clash/x/y/deep.txt"));
		assertFalse(ftp.upload(local.toString(), "/up/clash"));
	}

	@Test
	public void directories() throws Exception {
		// Backslash separators are accepted, and every missing level is created.
		assertTrue(ftp.mkdirs("\\dirs\\a\\b"));
		assertTrue(Files.isDirectory(root.resolve("dirs/a/b")));
		assertFalse(ftp.mkdir("/dirs/a"));
		write(root.resolve("dirs/f.txt"));
		assertTrue(ftp.dirExist("/dirs/a"));
		assertFalse(ftp.dirExist("/dirs/f.txt"));
		assertFalse(ftp.dirExist("/dirs/missing"));
	}

	@Test
	public void delete() throws Exception {
		Path file = write(root.resolve("del/f.txt"));
		Path other = write(root.resolve("del/g.txt"));
		assertTrue(ftp.delete("/del/f.txt"));
		assertFalse(Files.exists(file));
		// deleteDir on a plain file returns false and leaves the file in place.
		assertFalse(ftp.deleteDir("/del/g.txt"));
		assertTrue(Files.exists(other));
		Path kept = write(root.resolve("keep/k.txt"));
		// The symbolic link inside del/d points at keep, so deleting d must remove the link
		// without removing the target's files.
		Files.createSymbolicLink(Files.createDirectories(root.resolve("del/d")).resolve("link"), kept.getParent());
		assertTrue(ftp.delete("/del/d"));
		assertFalse(Files.exists(root.resolve("del/d")));
		assertTrue(Files.exists(kept));
	}

	@Test
	public void session() throws Exception {
		assertThrows(JSchException.class, () -> manager("wrong").login());
		String home = System.getProperty("user.home");
		// With user.home at root, which has no .ssh/known_hosts, even the correct password is
		// expected to fail.
		System.setProperty("user.home", root.toString());
		try {
			assertThrows(JSchException.class, () -> manager("1").login());
		} finally {
			// Restored so later tests still find the server's host key.
			System.setProperty("user.home", home);
		}
		// logOut on a manager that never logged in must not throw.
		manager("1").logOut();
	}

}
