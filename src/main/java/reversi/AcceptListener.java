package reversi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/* Klasa odpowiedzialna za obsluge przycisku "Accept" w panelu okna konfiguracji */
class AcceptListener implements ActionListener{
	
	/**
	 * Zero for single-player and one for multiplayer, as passed by Reversi; NetThread sends this
	 * byte to the server.
	 */
	private byte gameType;
	private JTextField userLogin;
	private JTextField addressText;
	private JTextField portText;
	
	/* Konstruktor przekazuje jaki typ gry sobie zyczy uzytkownik 
	 * oraz pola tekstowe aby sprawdzic czy sa one puste */
	public AcceptListener(byte type, JTextField login, JTextField address, JTextField port){
		gameType = type;
		userLogin = login;
		addressText = address;
		portText = port;
	}

	/* Metoda realizuje obsluge zdarzenia kliknięcia przycisku "Accept" */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		
		/* Najpierw sprawdzamy czy wszystkie pola sa zapelnione */
		if((!addressText.getText().isEmpty()) && (!portText.getText().isEmpty()) && (!userLogin.getText().isEmpty())){
			/* Gdy sa to zamykamy to okno */
			Configuration.w.dispose();
			
			/* Zapisujemy login uzytkownika */
			Reversi.Login =  userLogin.getText();
			// A port that is not a decimal integer gets the invalid address message; the window is
			// already closed by this point.
			int port;
			try {
				port = Integer.parseInt(portText.getText());
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(Reversi.okno, "The supplied address is invalid\nPleas correct it and try again.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			/* Tworzymy polaczenie sieciowe */
			if(Reversi.CONTROL == null){
				Reversi.CONTROL = new NetThread(addressText.getText(), port, gameType);
				Reversi.CONTROL.start();
				System.out.println("Wystartowano polaczenie");
			} else {
				// A finished Thread cannot be started again, so a new NetThread is created even
				// when one already exists.
				if(!Reversi.CONTROL.isAlive()){
					Reversi.CONTROL = new NetThread(addressText.getText(), port, gameType);
					Reversi.CONTROL.start();
					System.out.println("Wystartowano polaczenie");
				} else {
					// The running thread is disconnected and joined first, so only one NetThread
					// uses the connection and Reversi.CONTROL at a time.
					Reversi.CONTROL.killThread();
					try {
						Reversi.CONTROL.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Reversi.CONTROL = new NetThread(addressText.getText(), port, gameType);
					Reversi.CONTROL.start();
				}
			}

			Reversi.plansza.repaint();
		} else {
			JOptionPane.showMessageDialog(Reversi.okno, "Some field is empty. Pleas type all info", "Empty field", JOptionPane.ERROR_MESSAGE);
		}	
	}	
}
