/*
 * Main window of the Reversi client, and the static state that the other classes share. main
 * builds the GUI on the event dispatch thread; the menu buttons go through MenuButtonListener to
 * singlePlayer, multiPlayer, topScore and gameOver. The first two open a Configuration window,
 * whose Accept handler stores the player's Login and puts the session thread in CONTROL. NetThread
 * fills TOP_SCORE, and TopScore reads it.
 */
package reversi;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/* Klient gry Reversi */
public class Reversi extends JPanel{
	
	private static final long serialVersionUID = 1L;
	
	/* Ilosc wynikow w top score */
	private static int TOP_SCORE_POSITIONS = 10;
	
	/* Zmienne okna */
	static JFrame f = new JFrame("Reversi 1.0");
	/**
	 * Built when this class loads, before main runs, so the board images are read at that point.
	 */
	static GamePanel plansza = new GamePanel();
	
	static JButton but1 = new JButton("Singleplayer");
	static JButton but2 = new JButton("Mulitplayer");
	static JButton but4 = new JButton("Top Scores");
	static JButton but5 = new JButton("Game Over");
	
	static JTextArea chatWindow = new JTextArea();
	
	/* Okna konfiguracji i top score */
	static Configuration okno;
	static TopScore topokno;
	/* Watek obslugi polaczenia sieciowego */
	static NetThread CONTROL = null;
	
	/* Login gracza */
	static String Login;
	/**
	 * Holds 20 entries in pairs: even indexes go to the rank column and odd indexes to the score
	 * column of TopScore.
	 */
	static String[] TOP_SCORE = new String[2*TOP_SCORE_POSITIONS];
	 
	/* Punkt wejscia programu */
	public static void main(String args[]){	
		/* Okno graficzne jest generowane w EDT */
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}
	
	private static void createAndShowGUI(){
        /* Utworzenie głównego okna. */
        JComponent newContentPane = new Reversi();
        newContentPane.setOpaque(true);
        f.setContentPane(newContentPane);
        // The window closes only through the Game Over button, which calls gameOver before
        // disposing it.
        f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        // With no layout manager, every component is placed by setBounds: the board fills 800 by
        // 600 and the buttons sit in the right column from x = 600.
        f.setLayout(null);
        f.setSize(800,600);
        plansza.setBounds(0, 0, 800, 600);
        plansza.setLayout(null);
        
        MenuButtonListener menuL = new MenuButtonListener();
        
        //Metody obslugi
        but1.addActionListener(menuL);
        but2.addActionListener(menuL);
        but4.addActionListener(menuL);
        but5.addActionListener(menuL);
        
        //Parametry elementow
        but1.setBounds(600, 0, 200, 50);
        but2.setBounds(600, 50, 200, 50);
        but4.setBounds(600, 100, 200, 50);
        but5.setBounds(600, 150, 200, 50);
        // The chat area sits below the four 50-pixel buttons, from y = 200.
        chatWindow.setBounds(600, 200, 200, 370);
        
        /* Ikony przyciskow i wyglad okna czatu */
    	but1.setIcon(new ImageIcon(Reversi.class.getResource("/but1.png")));
    	but2.setIcon(new ImageIcon(Reversi.class.getResource("/but2.png")));
    	but4.setIcon(new ImageIcon(Reversi.class.getResource("/but4.png")));
    	but5.setIcon(new ImageIcon(Reversi.class.getResource("/but5.png")));
    	chatWindow.setBackground(Color.BLACK);
    	chatWindow.setForeground(Color.WHITE);
    	chatWindow.setEditable(false);
 
    	//Dodanie elementow do planszy
        plansza.add(but1);
        plansza.add(but2);
        plansza.add(but4);
        plansza.add(but5);
        plansza.add(chatWindow);
        f.add(plansza);

        f.setVisible(true);
	}
	
	/* Konfiguracja polaczenia */
	public static void singlePlayer(){
		// Type 0 passes through AcceptListener into NetThread.gameType and selects scene 1; type 1
		// in multiPlayer selects scene 2.
		okno = new Configuration((byte) 0);
		okno.showWindow();
	}

	/* Konfiguracja polaczenia */
	public static void multiPlayer(){
		okno = new Configuration((byte) 1);
		okno.showWindow();
	}
	
	/* Wyswietlenie top score */
	public static void topScore(){
		topokno = new TopScore();
		topokno.showWindow();
	}
	
	/* Wyjscie z gry */
	public static void gameOver(){
		// Closes a live session so its read loop ends; it does not wait for the thread to finish.
		if((CONTROL != null) && (CONTROL.isAlive())){
			CONTROL.killThread();
		}
		f.dispose();
	}
}
