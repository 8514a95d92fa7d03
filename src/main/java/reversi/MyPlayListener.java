package reversi;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

/* Klasa reprezentująca zdarzenia myszy na panelu 
 * podczas rozgrywanej partii */

class MyPlayListener implements MouseListener {
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// Turns the snapped pixel position back into a cell index, e.g. (180 - 100) / 40 = 2. The
		// -1 marker gives (-101) / 40 = -2, which the check below rejects.
		int x = ((GamePanel.mousePosition[0] - GamePanel.fieldStartPosition[0])/ GamePanel.fieldSize);
	    int y = ((GamePanel.mousePosition[1] - GamePanel.fieldStartPosition[1])/ GamePanel.fieldSize);
	    
	    /* Wysłanie wykonanego ruchu */
	    if((x >= 0) && (y >= 0) && (GamePanel.turn == 1)){
	    	System.out.println("X: " + x + " Y: " + y);
	    	// The turn is cleared before sending, even when sending fails, so each turn takes only
	    	// one click and the server's next board update can give it back.
	    	GamePanel.turn = 0;
	    	try {
				Reversi.CONTROL.network.sendMoveToServer(x, y);
			} catch (IOException e1) {
				/* Jeśli coś nie wyszło to zabij to połączenie */
				Reversi.CONTROL.network.disconnectFromServer();
			}
	    }
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}
}
