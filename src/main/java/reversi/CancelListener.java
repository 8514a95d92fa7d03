package reversi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Klasa odpowiedzialna za obsluge przycisku anuluj "Cancel" w panelu okna konfiguracji */
class CancelListener implements ActionListener{

	/* Metoda realizuje obsluge zdarzenia kliknięcia przycisku "Cancel" */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Closes the shared configuration frame only; the connection thread is left as it is.
		Configuration.w.dispose();	
	}
}
