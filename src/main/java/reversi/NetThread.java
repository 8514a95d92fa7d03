/*
 * Runs a network game session on its own thread against a Reversi server. It connects, sends a
 * fixed 1024-byte start packet carrying the chosen game type, then loops reading one-byte
 * instructions and dispatching each one. Instructions can update the board and piece counts, end
 * the game, load top scores, append chat text or disconnect. While it runs, it adds a mouse
 * listener to the shared board and changes static state in GamePanel and Reversi, and the finally
 * block removes the listener again.
 */
package reversi;

import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import ralbevik.ReversiNetwork;

/* Watek obsługi połączenia sieciowego 
 * przyjmuje adres, numer portu i typ gry */
class NetThread extends Thread{
	/* Adres do ktorego ma sie polaczyc uzytkownik */
	String serverAddress;
	/* Port */
	int serverPort;
	/* Rysowanie komunikatów */
	GamePanel panel;
	/* Wysyłanie wiadomości */
	JButton sendBut;
	JTextField sendText;
	/* Typ połączenia */
	byte gameType;
	/**
	 * Value 10 is both the first byte of the outgoing start packet and the instruction the loop
	 * treats as the server's confirmation.
	 */
	private static byte HEADER_GAME_START = 10;
	/* Połączenie sieciowe */
	ReversiNetwork network;
	
	
	public NetThread(String address, int port, byte type){
		/* Przypisanie parametrow polaczenia */
		serverAddress = address;
		serverPort = port;
		gameType = type;
	}

	/**
	 * The network field is only assigned inside run, so this must be called after run has created
	 * the connection.
	 */
	public void killThread(){
		network.disconnectFromServer();
	}
	

	public void run(){
		/* Obsługa zdarzeń myszy na planszy */
		MyPlayListener playL = new MyPlayListener();
		
		try{
			network = new ReversiNetwork(serverAddress, serverPort);
			
			if(network.connectToServerSimple() == 1){
				
				Reversi.plansza.addMouseListener(playL);
				/* Dane do wysłania na serwer */
				byte data[] = new byte[1024];
				for(int i = 0; i < 1024; i++){
					data[i] = 0;
				}
				// Only bytes 0 and 1 carry data (header and game type), and the remaining 1022
				// bytes stay zero.
				data[0] = HEADER_GAME_START;
				data[1] = gameType;
				network.sendData(data);
				
				// Type 0 shows scene 1 and type 1 shows scene 2, while any other type leaves the
				// current scene unchanged.
				if(gameType == 0){
					GamePanel.changeScene(1);
				} else {
					if(gameType == 1){
						GamePanel.changeScene(2);
					}
				}
				Reversi.plansza.repaint();

				byte inst = -1;
				/* Przesyłanie informacji o zdarzeniach oraz żądań */
				while(inst != 0){
					inst = network.getInstruction();

					// A zero or negative instruction closes the connection and leaves the loop.
					if(inst <= 0){
						network.disconnectFromServer();
						break;
					} else {	
						/* Potwierdzenie rozpoczecia gry */
						if(inst == HEADER_GAME_START){
							// One header byte plus 1023 discarded bytes totals 1024, the same size
							// as the packet sent above.
							network.cleanInput(1023);
							System.out.println("Wszystko ok zaczynamy gre");
						} else {
							/* Aktualizacja pionów */
							if(inst == 1){
								
								System.out.println("Update pions");
								Reversi.plansza.updatePions(network);
								
								/* Wyświetlamy informacje o liczbie pionów obu graczy */
								int czarne = 0; int biale = 0;
								// Cells holding 1 count as black and cells holding 2 as white, and
								// other values are ignored, so 3 and 2 show "Czarne: 3 Biale: 2".
								for(int i = 0; i < GamePanel.fieldNumber; i++){
									for(int j = 0; j < GamePanel.fieldNumber; j++){
										if(GamePanel.pions[i][j] == 1){
											czarne++;
										} else {
											if(GamePanel.pions[i][j] == 2){
												biale++;
											}
										}
									}
								}
								/* Pokaż informację na chat window */
								Reversi.chatWindow.setText("Czarne: "+ czarne + " Biale: " + biale);
							} else {
								if(inst == 2){
									// The byte after instruction 2 is the result, and header,
									// result and 1022 discarded bytes again make 1024. A result of
									// 0 means a loss, 1 a win, and any other value is skipped
									// without resetting the board.
									byte result = network.getInstruction();
									network.cleanInput(1022);
									
									/* Jesli przegrałeś */
									if(result == 0){
										System.out.println("Przegrales");
										network.sendLogin(Reversi.Login);
										GamePanel.clearPions();
										GamePanel.changeScene(0);
										GamePanel.turn = 0;
										Reversi.plansza.repaint();
										JOptionPane.showMessageDialog(panel, "You lose.", "Game Over", JOptionPane.INFORMATION_MESSAGE);
										/* Jesli wygrales */
									} else {
										if(result == 1){
											System.out.println("Wygrales");
											network.sendLogin(Reversi.Login);
											GamePanel.clearPions();
											GamePanel.changeScene(0);
											GamePanel.turn = 0;
											Reversi.plansza.repaint();
											JOptionPane.showMessageDialog(panel, "You win.", "Game Over", JOptionPane.INFORMATION_MESSAGE);
										}
									} 
									/* Pobranie najlepszych wynikow */
								} else {
									if(inst == 3){
										System.out.println("Pobieranie top scora");
										Reversi.TOP_SCORE = network.getTopScore();
										/* Wiadomosc czatu */
									} else { 
										if(inst == 5){
											/* Pobierz kolejną wiadomość */
											StringBuffer temp = new StringBuffer(Reversi.chatWindow.getText());
											temp.append(network.getMessage());
											Reversi.chatWindow.setText(temp.toString());
										} else{
											if(inst == 9){
												/* Rozlaczenie z serwerem */
												network.disconnectFromServer();
												inst = network.getInstruction();
											} else {
												/* Wyswietlenie komunikatu i przejscie do menu */
												JOptionPane.showMessageDialog(panel, "Connection Error. Please try again.", "Connection Error", JOptionPane.ERROR_MESSAGE);
												GamePanel.clearPions();
												GamePanel.changeScene(0);
												Reversi.plansza.repaint();
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			} else {
				JOptionPane.showMessageDialog(panel, "The supplied address is invalid\nPleas correct it and try again.", "Error", JOptionPane.ERROR_MESSAGE);
			}
		} catch (IOException x){
			network.disconnectFromServer();
			GamePanel.changeScene(0);
			Reversi.plansza.repaint();
		}finally{
			System.out.println("ZABIJAM WATEK");
			// This runs on every exit path, including a failed connection, so the board stops
			// forwarding clicks once the session is over.
			Reversi.plansza.removeMouseListener(playL);
	}}
}
