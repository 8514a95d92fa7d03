/*
 * Starts the Swing desktop client once and plays the server's side over a loopback socket with
 * ServerSide's static helpers. Tests fill the Configuration window, click the board panel with
 * synthetic mouse events and match the client's 1024-byte packets byte for byte. Rendering is
 * checked by sampling screen pixels with a Robot, and message dialogs are found among the open
 * windows and closed by the test. Tests share the client's static state, such as GamePanel.pions
 * and turn, and each begins a new game with connect.
 */
package reversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static reversi.ServerSide.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.net.Socket;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/* The desktop client as Reversi starts it, against a server socket that plays the server's side */
public class ReversiTest {
	/**
	 * Reads screen pixels for showing. The pointer is moved to a fixed spot before the window
	 * opens.
	 */
	static Robot robot;

	@BeforeClass
	public static void start() throws Exception {
		robot = new Robot();
		robot.mouseMove(1000, 700);
		Reversi.main(new String[0]);
		until(() -> Reversi.f.isShowing());
	}

	/* Opens the Configuration window with a menu button, fills it in and clicks Accept */
	static void accept(JButton mode, String address, int port) throws Exception {
		// invokeAndWait lets the mode button create and show the Configuration window before its
		// fields are set.
		SwingUtilities.invokeAndWait(mode::doClick);
		SwingUtilities.invokeAndWait(() -> {
			Reversi.okno.addressText.setText(address);
			Reversi.okno.portText.setText("" + port);
			Reversi.okno.userLogin.setText("Ala");
		});
		// invokeLater keeps the test thread free, because Accept may open a modal dialog or
		// connect while the test still has to call dialog or ServerSide.accept.
		SwingUtilities.invokeLater(Reversi.okno.accept::doClick);
	}

	/* Starts a game of the given mode and checks its opening packet */
	static void connect(JButton mode, int gameType) throws Exception {
		accept(mode, "127.0.0.1", port());
		ServerSide.accept(gameType);
		send(10);
		// Cleared so the chat checks in the tests see only text that came after the connection.
		Reversi.chatWindow.setText("");
	}

	/* Waits until the screen shows the given image at the given point of the board panel */
	static void showing(String image, int x, int y) throws Exception {
		// The image's pixel at (1,1), without alpha, is the colour waited for at the given point,
		// which is relative to the board panel's place on screen.
		int colour = ImageIO.read(Reversi.class.getResource(image)).getRGB(1, 1) & 0xffffff;
		Point p = Reversi.plansza.getLocationOnScreen();
		until(() -> (robot.getPixelColor(p.x + x, p.y + y).getRGB() & 0xffffff) == colour);
	}

	/* Finds the open message dialog, closes it and returns its text */
	static String dialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Assumes the showing dialog is a JOptionPane dialog; setting its value closes
					// it.
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
					return pane.getMessage().toString();
				}
			}
			// Polls every 50 ms, up to 100 times, and fails if no dialog shows in about five
			// seconds.
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	static void click(int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The move event comes before the click, in the order a real mouse would produce them.
			Reversi.plansza.dispatchEvent(new MouseEvent(Reversi.plansza, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			Reversi.plansza.dispatchEvent(new MouseEvent(Reversi.plansza, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
		});
	}

	@Test
	public void acceptStartsTheChosenGameAndReplacesARunningOne() throws Exception {
		connect(Reversi.but1, 0);
		showing("/singlePlayer.png", 235, 525);
		Socket first = peer;
		connect(Reversi.but2, 1);
		showing("/multiPlayer.png", 235, 525);
		// Starting a second game makes the client send 9, the disconnect byte, on the first
		// socket.
		assertEquals(9, new DataInputStream(first.getInputStream()).read());
	}

	@Test
	public void acceptWithAnEmptyFieldOrCancelConnectsNowhere() throws Exception {
		accept(Reversi.but1, "", port());
		assertTrue(dialog().startsWith("Some field is empty"));
		assertTrue(Configuration.w.isShowing());
		// Cancel closes the window, and noConnection then checks that no socket arrives within 300
		// ms.
		SwingUtilities.invokeAndWait(Reversi.okno.cancel::doClick);
		assertFalse(Configuration.w.isShowing());
		noConnection();
	}

	@Test
	public void loginKeepsSevenCharactersAndDropsALastOneOutside32To125() throws Exception {
		Configuration c = new Configuration((byte) 0);
		// Over seven characters, only the first seven stay; '}' (125) and space (32) stay, while
		// '~' (126) and 0x1f (31) are dropped; an empty field stays empty.
		String[][] cases = {{"abcdefghij", "abcdefg"}, {"ab}", "ab}"}, {"ab ", "ab "}, {"ab~", "ab"}, {"ab\u001f", "ab"}, {"", ""}};
		for (String[] typed : cases) {
			c.userLogin.setText(typed[0]);
			for (KeyListener l : c.userLogin.getKeyListeners()) {
				// The listeners get null events, so the filter must work from the field's text
				// alone.
				l.keyReleased(null);
			}
			assertEquals(typed[1], c.userLogin.getText());
		}
	}

	@Test
	public void boardUpdatesAndMovesTakeTurns() throws Exception {
		connect(Reversi.but1, 0);
		sendBoard(0);
		// The chat line counts the pieces of sendBoard: one black, two white.
		until(() -> Reversi.chatWindow.getText().equals("Czarne: 1 Biale: 2"));
		assertEquals(1, GamePanel.pions[3][1]);
		assertEquals(0, GamePanel.pions[1][3]);
		assertEquals(1, GamePanel.turn);
		// The board starts at 100 px with 40 px cells: x 185 and y 305 give column 2, row 5.
		click(100 + 2 * 40 + 5, 100 + 5 * 40 + 5);
		assertArrayEquals(packet(1, 2, 5), read());
		// A second click before the next board sends nothing, since the move ended this client's
		// turn.
		click(100 + 2 * 40 + 5, 100 + 5 * 40 + 5);
		nothingSent();
		sendBoard(0);
		until(() -> GamePanel.turn == 1);
		click(50, 50);
		// x 520 lies in column 10, off the board, as (50, 50) lies before it.
		click(520, 150);
		nothingSent();

		connect(Reversi.but2, 1);
		sendBoard(0);
		until(() -> GamePanel.turn == 0);
		click(100 + 9 * 40 + 5, 100 + 9 * 40 + 5);
		nothingSent();
		sendBoard(1);
		until(() -> GamePanel.turn == 1);
		click(100 + 9 * 40 + 5, 100 + 9 * 40 + 5);
		assertArrayEquals(packet(1, 9, 9), read());
	}

	@Test
	public void gameEndSendsTheLoginShowsTheMenuAndReadsTopScores() throws Exception {
		connect(Reversi.but1, 0);
		sendBoard(1);
		send(2, 0);
		assertEquals("You lose.", dialog());
		assertArrayEquals(packet(2, 'A', 'l', 'a'), read());
		// The game end clears the board, as the emptied cell (3,1) shows.
		assertEquals(0, GamePanel.pions[3][1]);
		showing("/logo.png", 160, 310);
		// Tab-separated name and score rows fill TOP_SCORE as name, score, name, score.
		send(3, "Ola\t60\nAla\t3\n");
		until(() -> "Ala".equals(Reversi.TOP_SCORE[2]));
		assertEquals("Ola", Reversi.TOP_SCORE[0]);
		assertEquals("60", Reversi.TOP_SCORE[1]);
		assertEquals("3", Reversi.TOP_SCORE[3]);
		SwingUtilities.invokeAndWait(Reversi.but4::doClick);
		until(() -> TopScore.w.isShowing());
		Component[] rows = TopScore.w.getContentPane().getComponents();
		assertEquals("1. Ola", ((JLabel) rows[0]).getText());
		assertEquals("60", ((JLabel) rows[1]).getText());
		SwingUtilities.invokeAndWait(TopScore.w::dispose);

		// The connection stays open after the result, so a second result is handled and the login
		// is sent again.
		send(2, 1);
		assertEquals("You win.", dialog());
		assertArrayEquals(packet(2, 'A', 'l', 'a'), read());
	}

	@Test
	public void chatDisconnectAndErrorsGoBackToTheMenu() throws Exception {
		connect(Reversi.but1, 0);
		showing("/singlePlayer.png", 235, 525);
		send(5, "Hej");
		until(() -> Reversi.chatWindow.getText().endsWith("Hej"));
		send(9);
		assertArrayEquals(packet(9), read());
		// After a server 9, the client replies 9 and closes its socket, so the read returns end of
		// stream.
		assertEquals(-1, peer.getInputStream().read());
		showing("/logo.png", 160, 310);

		connect(Reversi.but1, 0);
		// An early end of stream also makes the client send 9.
		peer.shutdownOutput();
		assertArrayEquals(packet(9), read());

		// A multiplayer board whose turn bytes never come: the stream ends after the 100 cells
		connect(Reversi.but2, 1);
		peer.getOutputStream().write(packet(1), 0, 101);
		peer.shutdownOutput();
		assertArrayEquals(packet(9), read());

		connect(Reversi.but1, 0);
		showing("/singlePlayer.png", 235, 525);
		send(7);
		assertTrue(dialog().startsWith("Connection Error"));
		showing("/logo.png", 160, 310);

		accept(Reversi.but1, "127.0.0.1", closedPort());
		assertTrue(dialog().startsWith("The supplied address is invalid"));
	}

	@Test
	public void gameOverDisconnectsAndClosesTheWindow() throws Exception {
		connect(Reversi.but1, 0);
		SwingUtilities.invokeAndWait(Reversi.but5::doClick);
		assertArrayEquals(packet(9), read());
		assertFalse(Reversi.f.isShowing());
		// The frame is shown again because the later tests share it.
		SwingUtilities.invokeAndWait(() -> Reversi.f.setVisible(true));
	}
}
