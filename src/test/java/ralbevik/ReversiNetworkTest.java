package ralbevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.Socket;

import org.junit.Test;

import reversi.ServerSide;

/* The calls of ReversiNetwork that the desktop client does not make itself */
public class ReversiNetworkTest {

	@Test
	public void connectsFromTheGivenLocalAddressAndSendsUnpaddedMessages() throws Exception {
		int localPort = ServerSide.closedPort();
		ReversiNetwork network = new ReversiNetwork("127.0.0.1", ServerSide.port());
		assertEquals(1, network.connectToServer("127.0.0.1", localPort));
		Socket peer = ServerSide.server.accept();
		assertEquals(localPort, peer.getPort());

		network.sendMessage("hi");
		network.disconnectFromServer();
		byte[] data = new byte[4];
		new DataInputStream(peer.getInputStream()).readFully(data);
		// The message is three bytes, so the disconnect packet follows at once.
		assertArrayEquals(new byte[] {5, 'h', 'i', 9}, data);
		assertEquals(0, new ReversiNetwork("127.0.0.1", ServerSide.closedPort()).connectToServer("127.0.0.1", 0));
	}
}
