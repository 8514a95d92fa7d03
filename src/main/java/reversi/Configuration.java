package reversi;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/* Okno konfiguracji polaczenia sieciowego */
class Configuration extends JPanel{
	private static final long serialVersionUID = 1L;
	
	/* Plotno okna */
	static JFrame w = new JFrame("Configuration");

	/* Opis znaczenia poszczegolnych pol */
	private JLabel label3 = new JLabel("Server address: ");
	private JLabel label4 = new JLabel("Server port: ");
	private JLabel label5 = new JLabel("User login: ");
	
	/* Pola do wpisania konkretnych wartosci */
	JTextField addressText = new JTextField(10);
	JTextField portText = new JTextField(10);
	JTextField userLogin = new JTextField(10);
	
	/* Przycisk przejdz dalej */
	JButton accept = new JButton("Accept");	
	/* Przycisk anuluj */
	JButton cancel = new JButton("Cancel");	
	
	/* Tworzenie okna zleza od tego jaki tryb sobie zyczy uzytkownik */
	public Configuration(byte type){
		/* Obsluga przyciskow */
		accept.addActionListener(new AcceptListener(type, userLogin, addressText, portText));
		cancel.addActionListener(new CancelListener());
		// With size 8 the login keeps at most 7 characters, because TextListener cuts the text
		// back to size - 1.
		userLogin.addKeyListener(new TextListener(userLogin, 8));
	}
	
	/* Wyswietlenie panelu wyboru konfiguracji */ 
	public void showWindow(){
        //Okno tworzone jest w watku Event Dispatch Thread
		SwingUtilities.invokeLater(new Runnable() {
			// The frame w is static and shared by every Configuration, so each call replaces its
			// content pane and drops the components of an earlier instance.
			public void run() {
				JComponent newContentPane = new JPanel();
		        newContentPane.setOpaque(false);
		        w.setContentPane(newContentPane);
		        // The frame's close button does nothing; only Accept or Cancel dispose the window.
		        w.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		        w.setLayout(null);
		        w.setSize(190, 200);
		        
		    	//Wszystkie elementy tworzone sa w tej metodzie
		        showGUI(w);
		        
		        w.setVisible(true);
			}
		});
	}

	/* Utworzenie panelu wyboru konfiguracji */
	public void showGUI(JFrame frame){
		/* Ustawienie domyslnych wartosci */
		addressText.setText("192.168.1.2");
		// The default port must stay numeric, because AcceptListener parses it with
		// Integer.parseInt.
		portText.setText("4321");
		userLogin.setText("GraczPC");
		
		// This FlowLayout replaces the null layout set in showWindow and positions all the fields.
		frame.setLayout(new FlowLayout());

		/* Dodanie euelementow do okna */
		frame.add(label3);
		frame.add(addressText);
		frame.add(label4);
		frame.add(portText);
		frame.add(label5);
		frame.add(userLogin);
		frame.add(accept);
		frame.add(cancel);
	}
}
