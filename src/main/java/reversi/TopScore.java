package reversi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/* Okno do wyswietlenia najlepszxch wynikow */ 
class TopScore extends JPanel{
	private static final long serialVersionUID = 1L;
	
	/* Okno najlepszych wynikow */
	static JFrame w = new JFrame("Top score");
	/* Przycisk zamknięcia */
	private JButton close = new JButton("Close");	
	
	/* Tworzenie okna top score */
	public TopScore(){
		/* Obsluga przyciskow */
		close.addActionListener(new CloseListener());
	}
	
	/* Wyswietlenie panelu top score */
	public void showWindow(){
        //Okno tworzone jest w watku Event Dispatch Thread
		SwingUtilities.invokeLater(new Runnable() {
			// The frame w is static and shared, so each new TopScore replaces its content pane and
			// drops the previous labels and button.
			public void run() {
				JComponent newContentPane = new JPanel();
		        newContentPane.setOpaque(false);
		        w.setContentPane(newContentPane);
		        // Closing the window hides the frame, while the Close button disposes it.
		        w.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		        w.setLayout(null);
		        w.setSize(190, 250);
		        
		    	//Wszystkie elementy tworzone sa w tej metodzie
		        showGUI(w);
		        
		        w.setVisible(true);
			}
		});
	}
	
	/* Metoda wyswietla rekordy */
	public void showGUI(JFrame frame){
		/* Ustawiamy layout panelu */
		frame.setLayout(null);
		
		/* Bufor tekstu etykiet */
		StringBuffer buf = new StringBuffer("");
		int k = 0;
		
		/* W kazdej iteracji tworzy dwie etykiety jednej pozycji rankingu */
		for(int i = 0; i < 20; i+=2){
			JLabel rank = new JLabel();
			JLabel score = new JLabel();
			
			buf.append((k+1) + ". "); 
			
			// Before any scores arrive the entries are null, and the row shows only its number.
			if(Reversi.TOP_SCORE[i] != null){
				System.out.println(Reversi.TOP_SCORE[i]);
				buf.append(Reversi.TOP_SCORE[i]);
			}
			
			rank.setText(buf.toString());
			rank.setBounds(5,20*k, 100, 20);
			frame.add(rank);
			
			// The buffer is emptied before each label so that no text carries over.
			buf.delete(0, buf.length());
			
			if(Reversi.TOP_SCORE[i+1] != null){
				System.out.println(Reversi.TOP_SCORE[i+1]);
				buf.append(Reversi.TOP_SCORE[i+1]);
			}
			
			score.setText(buf.toString());
			score.setBounds(120, 20*k, 100, 20);
			frame.add(score);
			
			buf.delete(0, buf.length());
			k++;
		}
		
		close.setBounds(40, 200, 100, 20);	
		frame.add(close);
	}
	
	/* Listener obslugi przycisku Close */
	class CloseListener implements ActionListener{

		/* Obsluga zdarzenia nacisniecia przycisku Close */
		@Override
		public void actionPerformed(ActionEvent arg0) {
			w.dispose();
		}

	}
}
