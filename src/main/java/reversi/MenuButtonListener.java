package reversi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Klasa obsługująca zdarzenia na przyciskach w menu głównym gry Reversi */
class MenuButtonListener implements ActionListener {
	
	/* Obsługa zdarzenia kliknięcia dowolnego przycisku */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Buttons are told apart by comparing the event source with the static buttons in Reversi.
		if(e.getSource().equals(Reversi.but1)){
			Reversi.singlePlayer();
		} else {
			if(e.getSource().equals(Reversi.but2)){
				Reversi.multiPlayer();
			} else if(e.getSource().equals(Reversi.but4)){
				Reversi.topScore();
			} else if(e.getSource().equals(Reversi.but5)){
				// Stops a running network thread before the main window closes.
				Reversi.gameOver();
				Reversi.f.dispose();
			}
		}
	}
}
