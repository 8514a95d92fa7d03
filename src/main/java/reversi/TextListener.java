package reversi;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/* Klasa kontrolujaca wpisywana zawartosc panelu */
class TextListener implements KeyListener
{
	/* Kontrolowane pole tekstowe i ograniczenie dlugosci jego zawartosci */
	private JTextField field;
	private int size;
		
	public TextListener(JTextField f, int s){
		field = f;
		size = s;
	}
	
	@Override
	public void keyPressed(KeyEvent arg0) {}

	@Override
	public void keyReleased(KeyEvent arg0) {
		// Empty text is left alone, since the code below reads its last character.
		if(field.getText().length() > 0){
			//Usuniecie ostatniego znaku spoza dozwolonego zakresu
			StringBuffer buf = new StringBuffer();
			char test[] = new char[size];
			test = field.getText().toCharArray();
			// Only the last character is checked; anything below 32 or above 125 is removed.
			if((test[field.getText().length() - 1] < 32) || (test[field.getText().length() - 1] > 125)){
				for(int i = 0; i < field.getText().length() - 1; i++){
					buf.append(test[i]);
				}
				field.setText(buf.toString());
			}
						
			char key[] = new char[size];
			
			//Jesli zawartosc panelu przekroczyla wartosc size.
			if(field.getText().length() >= size){
				key = field.getText().toCharArray();
				buf.setLength(0);
				/* Skasuj wszystkie naddatkowe elementy */
				for(int i = 0; i < size - 1; i++){
					buf.append(key[i]);
				}
				field.setText(buf.toString());
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent arg0) {}
}
