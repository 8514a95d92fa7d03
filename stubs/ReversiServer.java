/* A plain stand-in for the Reversi game server, which is not part of this project. It speaks the
 * clients' 1024-byte packets (reversi, ralbevik, normeren) so that both clients can be played here.
 * Start: java stubs/ReversiServer.java [port]   (default port 4321) */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ReversiServer {
	static final int PACKET_SIZE = 1024;

	/* Top score table, best first, at most 10 rows */
	static final List<Score> topScore = new ArrayList<>();
	/* Multiplayer client waiting for an opponent */
	static Player waiting;

	record Score(String login, int pieces) {}

	/* One board, indexed [column][row]: 0 empty, 1 black, 2 white; turn is the colour to move */
	static class Game {
		int[][] board = new int[10][10];
		int turn = 1;

		Game() {
			board[4][4] = 2;
			board[5][5] = 2;
			board[4][5] = 1;
			board[5][4] = 1;
		}

		/* Places a piece and turns over the opponent's pieces that it closes in a straight line */
		void place(int c, int r, int colour) {
			board[c][r] = colour;
			for (int dc = -1; dc <= 1; dc++) {
				for (int dr = -1; dr <= 1; dr++) {
					int x = c + dc, y = r + dr, n = 0;
					while (inside(x, y) && board[x][y] == 3 - colour) {
						x += dc;
						y += dr;
						n++;
					}
					if (n > 0 && inside(x, y) && board[x][y] == colour) {
						for (int i = 1; i <= n; i++) {
							board[c + i * dc][r + i * dr] = colour;
						}
					}
				}
			}
		}

		static boolean inside(int x, int y) {
			return x >= 0 && x < 10 && y >= 0 && y < 10;
		}

		int count(int colour) {
			int n = 0;
			for (int[] column : board) {
				for (int cell : column) {
					if (cell == colour) n++;
				}
			}
			return n;
		}
	}

	static class Player {
		Socket socket;
		OutputStream out;
		Game game;
		boolean single;
		int colour;
		int pieces;
		Player opponent;

		Player(Socket socket) throws IOException {
			this.socket = socket;
			out = socket.getOutputStream();
		}

		/* Sends one packet: the given bytes, then zeros up to 1024 */
		synchronized void send(byte... head) {
			byte[] data = new byte[PACKET_SIZE];
			System.arraycopy(head, 0, data, 0, Math.min(head.length, PACKET_SIZE));
			try {
				out.write(data);
			} catch (IOException e) {
				System.out.println(socket + ": send failed: " + e.getMessage());
			}
		}

		void sendText(int header, String text) {
			send(((char) header + text).getBytes());
		}

		void sendBoard() {
			byte[] data = new byte[PACKET_SIZE];
			data[0] = 1;
			for (int c = 0; c < 10; c++) {
				for (int r = 0; r < 10; r++) {
					data[1 + c + 10 * r] = (byte) game.board[c][r];
				}
			}
			data[PACKET_SIZE - 1] = (byte) (single || game.turn == colour ? 1 : 0);
			send(data);
		}

		void run() {
			byte[] buf = new byte[PACKET_SIZE];
			try (InputStream in = socket.getInputStream()) {
				int n;
				while ((n = in.read(buf)) > 0) {
					System.out.println(socket + ": " + describe(buf, n));
					if (buf[0] == 10) {
						open(buf[1] == 0);
					} else if (buf[0] == 1 && n >= 3) {
						move(buf[1], buf[2]);
					} else if (buf[0] == 2) {
						login(text(buf, n));
					} else if (buf[0] == 5) {
						Player o = opponent;
						if (o != null) o.sendText(5, text(buf, n));
					} else if (buf[0] == 9) {
						break;
					}
				}
			} catch (IOException e) {
				System.out.println(socket + ": " + e.getMessage());
			} finally {
				close();
			}
		}

		void open(boolean singlePlayer) {
			send((byte) 10);
			single = singlePlayer;
			if (single) {
				game = new Game();
				colour = 1;
				sendBoard();
				return;
			}
			synchronized (ReversiServer.class) {
				if (waiting == null || waiting == this) {
					waiting = this;
					sendText(5, "Waiting for an opponent");
					return;
				}
				opponent = waiting;
				waiting = null;
			}
			game = opponent.game = new Game();
			opponent.opponent = this;
			opponent.colour = 1;
			colour = 2;
			opponent.sendBoard();
			sendBoard();
		}

		void move(int c, int r) {
			if (game == null || !Game.inside(c, r)) return;
			synchronized (game) {
				boolean placed = game.board[c][r] == 0 && (single || game.turn == colour && opponent != null);
				if (placed) {
					game.place(c, r, colour);
					if (single) {
						serverMove();
					} else {
						game.turn = 3 - colour;
						opponent.sendBoard();
					}
				}
				sendBoard();
				if (placed && game.count(0) == 0) {
					finish();
					if (!single) opponent.finish();
				}
			}
		}

		/* The server plays white on the first empty cell, row by row */
		void serverMove() {
			for (int r = 0; r < 10; r++) {
				for (int c = 0; c < 10; c++) {
					if (game.board[c][r] == 0) {
						game.place(c, r, 2);
						return;
					}
				}
			}
		}

		/* Sends the result: 1 when this player has more pieces than its opponent */
		void finish() {
			pieces = game.count(colour);
			send((byte) 2, (byte) (pieces > game.count(3 - colour) ? 1 : 0));
		}

		void login(String login) {
			StringBuilder rows = new StringBuilder();
			synchronized (topScore) {
				topScore.add(new Score(login, pieces));
				topScore.sort((a, b) -> b.pieces() - a.pieces());
				if (topScore.size() > 10) topScore.remove(10);
				for (Score s : topScore) {
					rows.append(s.login()).append('\t').append(s.pieces()).append('\n');
				}
			}
			sendText(3, rows.toString());
		}

		void close() {
			Player o;
			synchronized (ReversiServer.class) {
				if (waiting == this) waiting = null;
				o = opponent;
				opponent = null;
				if (o != null) o.opponent = null;
			}
			if (o != null) o.send((byte) 9);
			try {
				socket.close();
			} catch (IOException e) {
			}
			System.out.println(socket + ": closed");
		}
	}

	/* Text of a packet after its header, without the padding zeros */
	static String text(byte[] buf, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i < n; i++) {
			if (buf[i] != 0) s.append((char) buf[i]);
		}
		return s.toString();
	}

	static String describe(byte[] buf, int n) {
		StringBuilder s = new StringBuilder("[");
		int last = n;
		while (last > 1 && buf[last - 1] == 0) last--;
		for (int i = 0; i < last; i++) {
			s.append(i > 0 ? "," : "").append(buf[i]);
		}
		return s.append(last < n ? ", " + (n - last) + " zeros] (" : "] (").append(n).append(" bytes)").toString();
	}

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 4321);
		System.out.println("Reversi server stand-in on port " + server.getLocalPort());
		while (true) {
			Player p = new Player(server.accept());
			System.out.println(p.socket + ": connected");
			new Thread(p::run).start();
		}
	}
}
