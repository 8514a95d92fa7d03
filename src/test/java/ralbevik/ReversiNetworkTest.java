package ralbevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/* The calls of ReversiNetwork that the desktop client does not make itself */
public class ReversiNetworkTest {

	@Test
	public void connectsFromTheGivenLocalAddressAndSendsUnpaddedMessages() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			int localPort = free.getLocalPort();
			free.close();
			ReversiNetwork network = new ReversiNetwork("127.0.0.1", server.getLocalPort());
			assertEquals(1, network.connectToServer("127.0.0.1", localPort));
			Socket peer = server.accept();
			assertEquals(localPort, peer.getPort());

			network.sendMessage("hi");
			network.disconnectFromServer();
			byte[] data = new byte[4];
			new DataInputStream(peer.getInputStream()).readFully(data);
			// The message is three bytes, so the disconnect packet follows at once.
			assertArrayEquals(new byte[] {5, 'h', 'i', 9}, data);
			assertEquals(0, new ReversiNetwork("127.0.0.1", localPort).connectToServer("127.0.0.1", 0));
		}
	}
}
