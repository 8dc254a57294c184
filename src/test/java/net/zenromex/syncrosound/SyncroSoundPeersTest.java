/*
 * Runs SyncroSound peers over loopback: one in this JVM and one in a PeerProcess child JVM started
 * by startOther. The test drives the child by writing commands to its standard input and follows
 * it through the STATE lines it prints, which a reader thread keeps in otherState. The first test
 * drops tracks on each side and waits until both windows list all three, both have played them,
 * fetched copies match byte for byte, and the quitting peer's track is forgotten. The second uses
 * a bare Service to check that an unexpected serialized class is refused, the order of connection
 * events after a failed write, and repeated shutDown requests.
 */
package net.zenromex.syncrosound;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.zenromex.lib.service.Peer;
import net.zenromex.lib.service.PeerAdapter;
import net.zenromex.lib.service.PeerInfo;
import net.zenromex.lib.service.PeerRunnable;
import net.zenromex.lib.service.Service;
import net.zenromex.lib.service.ServiceSocketHandler;
import net.zenromex.lib.tasks.TasksTest;
import net.zenromex.syncrosound.track.Track;

/**
 * Two SyncroSounds on this machine, kept to the loopback interface: this JVM's (working in the folder that the
 * build gives the tests) and a second JVM's (PeerProcess, in a temporary folder).
 */
public class SyncroSoundPeersTest {
	/**
	 * The child JVM, null until startOther runs.
	 */
	private Process other;
	/**
	 * Latest STATE line from the child; volatile because the reader thread writes it while the
	 * test thread polls it. It stays empty until the first line, so every contains check fails
	 * until then.
	 */
	private volatile String otherState = "";

	@AfterEach
	public void endOther() {
		// Kills the child even when a test failed before sending quit.
		if (other != null) {
			other.destroyForcibly();
		}
	}

	@Test
	public void peersShareFetchAndPlayTracksAndForgetTheTracksOfAPeerThatQuits(@TempDir File folder, @TempDir File otherFolder) throws Exception {
		// Relative, so it resolves in this JVM's working folder, where its downloads land.
		File downloads = new File("downloadedTracks");
		if (downloads.exists()) {
			// Clears earlier runs' files so the byte comparison below reads this run's download.
			for (File file : downloads.listFiles()) {
				file.delete();
			}
		}
		// an earlier session's download of the same name and length gives way to the peer's track
		downloads.mkdirs();
		// A zero-filled file of the same length as second.mp3 sits there first; the later byte
		// comparison shows the peer's real track took its place.
		Files.write(new File(downloads, "second.mp3").toPath(), new byte[(int) SyncroSoundTestUtil.copyTrack("second.mp3", folder).length()]);
		SyncroSoundWindow window = SyncroSoundTestUtil.start();
		SyncroSoundService service = window.getService();
		startOther(otherFolder);
		PrintWriter toOther = new PrintWriter(other.getOutputStream(), true);
		// Each side must see exactly one peer; the trailing space keeps "peers=1" from matching
		// "peers=10" or more.
		TasksTest.waitUntil(() -> service.getPeerList().size() == 1 && otherState.contains("peers=1 "), 30000);

		File first = SyncroSoundTestUtil.copyTrack("first.mp3", folder);
		SyncroSoundTestUtil.drop(window, first);
		TasksTest.waitUntil(() -> otherState.contains("window=first.mp3"), 30000);
		File second = SyncroSoundTestUtil.copyTrack("second.mp3", otherFolder);
		// The child drops its own copy, so second.mp3 reaches this side from the peer.
		toOther.println("drop " + second);
		SyncroSoundTestUtil.waitForTitles(window, "first.mp3", "second.mp3");
		// third.mp3 has the same bytes as first.mp3 under another name, and both must still be
		// listed as separate tracks.
		File third = new File(folder, "third.mp3");
		Files.copy(first.toPath(), third.toPath());
		SyncroSoundTestUtil.drop(window, third);
		SyncroSoundTestUtil.waitForTitles(window, "first.mp3", "second.mp3", "third.mp3");
		// endsWith pins the whole list, in order, since window is the last field of the STATE
		// line.
		TasksTest.waitUntil(() -> otherState.endsWith("window=first.mp3,second.mp3,third.mp3"), 30000);

		// Each fetched the other's tracks into its downloadedTracks/ and all three played on both
		TasksTest.waitUntil(() -> otherState.contains("tracks=first.mp3:true,second.mp3:true,third.mp3:true"), 60000);
		TasksTest.waitUntil(() -> service.getTracks().stream().allMatch(Track::isPlayed), 30000);
		// The child fetched first.mp3 into the downloadedTracks folder under its own working
		// folder.
		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(otherFolder, "downloadedTracks/first.mp3").toPath()));
		assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(downloads, "second.mp3").toPath()));

		toOther.println("quit");
		// quit closes the child's window and its service ends that JVM, which must happen within
		// 30 s.
		assertTrue(other.waitFor(30, TimeUnit.SECONDS));
		// second.mp3 belonged to the peer that quit, so it leaves this list.
		SyncroSoundTestUtil.waitForTitles(window, "first.mp3", "third.mp3");
		assertEquals(0, service.getPeerList().size());
		// With second.mp3 gone, third.mp3's previous track is now first.mp3's id.
		assertEquals(service.getTracks().get(0).getId(), service.getTracks().get(1).getPreviousTrack());
	}

	@Test
	public void aServiceBuildsOnlyWhatPeersSendAndReportsEachConnectionInTurn() throws Exception {
		Service service = new Service("Bare");
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Port 0 picks a free port; accept returns here because the client has already connected.
		try (ServerSocket server = new ServerSocket(0, 50, loopback);
				Socket client = new Socket(loopback, server.getLocalPort());
				Socket accepted = server.accept()) {
			ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
			// Parcel is a Point subclass no peer sends, and its readObject would set built if it
			// were deserialized.
			out.writeObject(new Parcel());
			out.flush();
			// Runs on this thread, so the handler has finished before the checks below.
			new ServiceSocketHandler(service, accepted).run();
			assertFalse(Parcel.built, "a class that peers never send is refused before it is built");
			assertTrue(accepted.isClosed());
		}

		// A runnable that the stream can't write fails the writer: the connection closes, then the reconnection opens
		ServerSocket remote = new ServerSocket(0, 50, loopback);
		List<Socket> connections = new ArrayList<>();
		// Accepts two connections and answers each with an object stream header so the peer's
		// ObjectInputStream can open.
		Thread acceptor = new Thread(() -> {
			try (remote) {
				while (connections.size() < 2) {
					connections.add(remote.accept());
					new ObjectOutputStream(connections.get(connections.size() - 1).getOutputStream()).flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		acceptor.start();
		List<String> events = new CopyOnWriteArrayList<>();
		Peer<Service> peer = service.getPeer(new PeerInfo("remote", remote.getLocalPort(), List.of(loopback)));
		peer.addPeerListener(new PeerAdapter() {
			public void openedConnection(Peer peer) { events.add("opened"); }
			public void closedConnection(Peer peer) { events.add("closed"); }
			public void peerLost(Peer peer) { events.add("lost"); }
		});
		// Unsendable's Object field isn't Serializable, so writing it fails.
		peer.runPeerRunnable(new Unsendable());
		TasksTest.waitUntil(() -> events.contains("lost"), 30000);
		// The first connection opens and closes on the failed write, one reconnection opens and
		// closes, then the peer is lost.
		assertEquals(List.of("opened", "closed", "opened", "closed", "lost"), events);

		assertTrue(service.shutDown(true), "no listener agrees, so the shutdown is aborted");
		assertTrue(service.shutDown(true), "an aborted shutdown can be asked for again");
	}

	/**
	 * Point is Serializable, so a plain object stream would build a Parcel.
	 */
	static class Parcel extends Point {
		static volatile boolean built;

		/**
		 * Runs only when a stream builds a Parcel, and records it in built.
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			built = true;
		}
	}

	static class Unsendable extends PeerRunnable<Service> {
		private final Object notSerializable = new Object();

		@Override
		public void run() {
		}
	}

	private void startOther(File otherFolder) throws Exception {
		// The child uses this JVM's java, class path and interface property, plus a java.desktop
		// export.
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED",
				"-D" + Service.INTERFACE_PROPERTY + "=" + System.getProperty(Service.INTERFACE_PROPERTY),
				"-cp", System.getProperty("java.class.path"), PeerProcess.class.getName()));
		// otherFolder is its working folder, so its downloads go there; stderr is merged so one
		// reader drains all output and the child never blocks on a full pipe.
		other = new ProcessBuilder(command).directory(otherFolder).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream()))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					// STATE lines replace otherState; any other line is echoed with an "other: "
					// prefix.
					if (line.startsWith("STATE ")) {
						otherState = line;
					} else {
						System.out.println("other: " + line);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so a reader still blocked on the stream doesn't hold this JVM open.
		reader.setDaemon(true);
		reader.start();
	}
}
