package reversi;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import ralbevik.ReversiNetwork;

/* Plansza rozgrywki */
class GamePanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	/* Tlo planszy */
	private BufferedImage img = null;
	
	/* Logo menu glownego */
	private BufferedImage logo = null;

	/* Pole planszy do Reversi */
	private BufferedImage field = null;
	/* Pole podswietlone w rzedzie, kolumnie lub na przekatnej wskazanego pola */
	private BufferedImage focusedField = null;
	/* Pole wskazane kursorem */
	private BufferedImage centerField = null;
	
	/* Czarny pion */
	private BufferedImage blackPlayer = null;
	/* Bialy pion */
	private BufferedImage whitePlayer = null;
	
	/* Logo prezentujace tryb gry */
	private BufferedImage spLogo = null;
	/* Logo prezentujace tryb gry */
	private BufferedImage mpLogo = null;
	
	/* Rozmiar pola w pikselach */
	static int fieldSize = 40;
	/* Liczba pionow w kazdym wierszu planszy i co ciekawe tyle samo w kazdej kolumnie :) */
	static int fieldNumber = 10;
	/* Punkt startowy rysowania planszy */
	static int fieldStartPosition[] = {100, 100};
	
	/* Aktualna pozycja myszy */
	static int mousePosition[] = new int[2];
	/* Aktualna scena do pokazania: 0 - menu, 1 - singleplayer, 2 - multiplayer */
	private static int scene = 0;
	
	/* Macierz zawierajaca informacje jakie piony rysowane są na planszy */
	static int[][] pions = new int[fieldNumber][fieldNumber];
	/* 1 - gracz moze wykonac ruch, 0 - oczekiwanie */
	static int turn = 1;
	
	/* Wczytanie wymaganych grafik i jesli tak sie nie da to wyswietlenie komunikatu bledu */
	public GamePanel(){
		// Only motion is tracked here; clicks go to MyPlayListener, which NetThread adds while it
		// is connected.
		addMouseMotionListener(new MyMouseListener());
		
		// One IOException stops the loading, so every image after the failing one stays null.
		try {
			img = ImageIO.read(Reversi.class.getResource("/plansza.png"));
			logo = ImageIO.read(Reversi.class.getResource("/logo.png"));
			field = ImageIO.read(Reversi.class.getResource("/field.png"));
			focusedField = ImageIO.read(Reversi.class.getResource("/focusedField.png"));
			centerField = ImageIO.read(Reversi.class.getResource("/centerField.png"));
			blackPlayer = ImageIO.read(Reversi.class.getResource("/pionBlack.png"));
			whitePlayer = ImageIO.read(Reversi.class.getResource("/pionWhite.png"));
			spLogo = ImageIO.read(Reversi.class.getResource("/singlePlayer.png"));
			mpLogo = ImageIO.read(Reversi.class.getResource("/multiPlayer.png"));
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Nie udalo sie wczytac pliku");
		}
	}

	/* Klasa odpowiedzialna za zdarzenia myszy */
	class MyMouseListener implements MouseMotionListener
	{
		int posX;
		int posY;
		
		/* Zdarzenie poruszenia myszy w obszarze gry */
		@Override
        public void mouseMoved(MouseEvent e) {
			posX = e.getX();
			posY = e.getY();
        	
        	/* Przekazanie informacji o zaznaczonym polu (Aktywny rząd i kolumna */
        	focuseField(posX, posY);
        }

        /* unused zdarzenie przesuwania myszy (mouse dragged) */
		@Override
		public void mouseDragged(MouseEvent e) {}

    }
	
	/* Oznaczenie aktywnego rzedu i kolumny przy rozgrywce gracza */
	private void focuseField(int x, int y) {
		
		/* Jesli pole jest w obrebie planszy */
		if((x >=  fieldStartPosition[0]) && (y >=  fieldStartPosition[1]) && (x <  fieldStartPosition[0] + fieldNumber * fieldSize) && (y <  fieldStartPosition[1] + fieldNumber * fieldSize)) {
			/* jesli pozycja jest rozna od aktualnie wskazywanej */
			if(((fieldStartPosition[0] + ((x - fieldStartPosition[0]) / fieldSize) * fieldSize != mousePosition[0])) || ((fieldStartPosition[1] + ((y - fieldStartPosition[1]) / fieldSize) * fieldSize != mousePosition[1]))) {
				/* ustalenie kratki wskazanej */
				mousePosition[0] = fieldStartPosition[0] + ((x - fieldStartPosition[0]) / fieldSize) * fieldSize;
				// Snaps the cursor to the top-left pixel of its cell, e.g. x = 185 gives 100 + (85
				// / 40) * 40 = 180. The board spans 100..499 for 10 cells of 40 pixels.
				mousePosition[1] = fieldStartPosition[1] + ((y - fieldStartPosition[1]) / fieldSize) * fieldSize;
				/* odswiezenie planszy dla nowej pozycji */
				repaint(100, 100,400,400);	
			}
		} else {
			// Setting -1 means there is no cell under the cursor; paintComponent and
			// MyPlayListener test for it.
			mousePosition[0] = -1;
			mousePosition[1] = -1;
			repaint(100, 100,400,400);
		}
	}
	
	/* Uaktualnienie macierzy reprezentujacej rysowanie pionow */
	public void updatePions(ReversiNetwork net){
		
		// The server matrix replaces the array as a whole. It is indexed pions[column][row] and
		// needs at least fieldNumber entries in each dimension.
		pions = net.getMatrixFromServer();
		
		/* Aktualizacja kolejki */
		if(Reversi.CONTROL.gameType == 0){
			// In single-player the turn returns to the player after every board update; in
			// multiplayer the server's value decides.
			net.cleanInput(923);
			turn = 1;
		} else if (Reversi.CONTROL.gameType == 1){
			turn = net.getTurn();
			System.out.println("KOLEJ: " + turn);
		}
		repaint(100, 100,400,400);
	}

	/* Czyszczenie zawartosci macierzy piktogramow na planszy */
	public static void clearPions(){
		for(int i = 0; i < fieldNumber; i++){
			for(int j = 0; j < fieldNumber; j++){
				// Clears in place, so the array currently held in pions stays in use.
				pions[i][j] = 0;
			}
		}
	}
	
	/* Zmiana sceny */
	public static void changeScene(int numberOfScene){
		// No check is made here; any value other than 0, 1 or 2 only prints an error in
		// paintComponent.
		scene = numberOfScene;
	}
	
	
	/* Rysowanie zawartości okna */
	@Override
	protected void paintComponent(Graphics g){
		// The full background is drawn first; everything after it is drawn on top.
		g.drawImage(img, 0, 0, this);
		
		/* Jeżeli aktualna scena do narysowania jest menu */
		if(scene == 0){
			g.drawImage(logo, 150, 300, this);
		}
		
		/* Jeżeli aktualna scena do narysowania jest sam tryb gry */
		else if(scene == 1 || scene == 2){
			/* Rysuj plansze */
			for(int i = 0; i < fieldNumber; i++){
				for(int j = 0; j < fieldNumber; j++){
					/* Pole w rzedzie, kolumnie lub na przekatnej wskazanego pola (bez niego samego) */
					if((mousePosition[0] > 0) && (mousePosition[1] > 0) && ((i == (mousePosition[0] - fieldStartPosition[0])/fieldSize) || (j == (mousePosition[1] - fieldStartPosition[1])/fieldSize) || ((i - (mousePosition[0] - fieldStartPosition[0])/fieldSize) == (j - (mousePosition[1] - fieldStartPosition[1])/fieldSize)) || (-1*(i - (mousePosition[0] - fieldStartPosition[0])/fieldSize) == (j - (mousePosition[1] - fieldStartPosition[1])/fieldSize))) && (!((i == (mousePosition[0] - fieldStartPosition[0])/fieldSize) && (j == (mousePosition[1] - fieldStartPosition[1])/fieldSize)))) {
						g.drawImage(focusedField, i*fieldSize + fieldStartPosition[0], j*fieldSize + fieldStartPosition[1], this);
					} else {
						// The cursor cell is skipped here because centerField is drawn over it
						// next.
						if(!((i == (mousePosition[0] - fieldStartPosition[0])/fieldSize) && (j == (mousePosition[1] - fieldStartPosition[1])/fieldSize))) {
							g.drawImage(field, i*fieldSize + fieldStartPosition[0], j*fieldSize + fieldStartPosition[1], this);
						}
					}
				}
			}
			
			/* Jesli kursor jest nad plansza */
			if((mousePosition[0] > 0) && (mousePosition[1] > 0)){
				/* Rysuj srodkowe pole w punkcie najechanym */
				g.drawImage(centerField, mousePosition[0], mousePosition[1], this);
			}
			
			/* Rysuj pionki na planszy */
			for(int i = 0; i < fieldNumber; i++){
				for(int j = 0; j < fieldNumber; j++){
					// The value 1 draws a black piece and 2 a white one; any other value leaves
					// the cell empty.
					if(pions[i][j] == 1){
						g.drawImage(blackPlayer, fieldStartPosition[0] + (i*fieldSize), fieldStartPosition[1] + (j*fieldSize), this);
					} else {
						if(pions[i][j] == 2){
							g.drawImage(whitePlayer, fieldStartPosition[0] + (i*fieldSize), fieldStartPosition[1] + (j*fieldSize), this);
						}
					}			
				}}
			
			/* Teraz narysuj tytuł przypisany do el trybu gry */
			if(scene == 1){
				g.drawImage(spLogo, 230, 520, this);
			} else if(scene == 2){
				g.drawImage(mpLogo, 230, 520, this);
			}
		} else {
			System.out.println("Nie ma takiej sceny");
		}
	}
}
