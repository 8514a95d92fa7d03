package reversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.function.BooleanSupplier;

/* The server's side of the clients' 1024-byte packets, for their tests: a socket on this machine */
public class ServerSide {
	public static ServerSocket server;
	/* The client's connection as the server sees it */
	public static Socket peer;

	public static int port() throws IOException {
		if (server == null) {
			server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			server.setSoTimeout(5000);
		}
		return server.getLocalPort();
	}

	/* A port of this machine on which nothing listens */
	public static int closedPort() throws IOException {
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return closed.getLocalPort();
		}
	}

	/* Takes the client's connection and checks its opening packet */
	public static void accept(int gameType) throws Exception {
		peer = server.accept();
		peer.setSoTimeout(5000);
		assertArrayEquals(packet(10, gameType), read());
	}

	public static void noConnection() throws Exception {
		server.setSoTimeout(300);
		try {
			fail("connected " + server.accept());
		} catch (SocketTimeoutException e) {
		} finally {
			server.setSoTimeout(5000);
		}
	}

	public static byte[] packet(int... head) {
		byte[] data = new byte[1024];
		for (int i = 0; i < head.length; i++) {
			data[i] = (byte) head[i];
		}
		return data;
	}

	public static void send(int... head) throws Exception {
		peer.getOutputStream().write(packet(head));
	}

	public static void send(int header, String text) throws Exception {
		byte[] data = packet(header);
		System.arraycopy(text.getBytes(), 0, data, 1, text.length());
		peer.getOutputStream().write(data);
	}

	/* A board packet: black at (3,1), white at (4,4) and (5,4), then the turn byte */
	public static void sendBoard(int turn) throws Exception {
		byte[] data = packet(1);
		data[1 + 3 + 10 * 1] = 1;
		data[1 + 4 + 10 * 4] = 2;
		data[1 + 5 + 10 * 4] = 2;
		data[1023] = (byte) turn;
		peer.getOutputStream().write(data);
	}

	public static byte[] read() throws Exception {
		byte[] data = new byte[1024];
		new DataInputStream(peer.getInputStream()).readFully(data);
		return data;
	}

	public static void nothingSent() throws Exception {
		peer.setSoTimeout(300);
		try {
			fail("sent " + peer.getInputStream().read());
		} catch (SocketTimeoutException e) {
		} finally {
			peer.setSoTimeout(5000);
		}
	}

	public static void until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
