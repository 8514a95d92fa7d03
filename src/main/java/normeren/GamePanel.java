/*
 * Draws a 10 by 10 board of 15-pixel cells whose top-left corner sits at (10,10), with a
 * highlighted cursor cell, and sends the chosen cell to the server through the parent's network
 * object. Key presses move the cursor with wrap-around and FIRE sends the cursor cell, while a
 * pointer press converts pixels to a cell and sends that cell. Moves are sent only while turn is
 * 1. updatePions swaps in the board matrix read from the network, sets turn by game type and
 * repaints.
 */
package normeren;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GamePanel extends Canvas
{
    private Image plansza = null;
    private Image field = null;
    private Image centerField = null;
    private Image blackPlayer = null;
    private Image whitePlayer = null;

    private int keyCode;
    private int center_field_x;
    private int center_field_y;

    private int pointer_x;
    private int pointer_y;

    private static final int NUMBER_OF_FIELDS = 10;

    /**
     * Board geometry shared by pointerManager's pixel-to-cell math and paint's cell-to-pixel math,
     * so a change here moves both.
     */
    private final int BOARD_START_X = 10;
    private final int BOARD_START_Y = 10;
    private final int FIELD_SIZE = 15;

    /**
     * Indexed [x][y]: 0 is empty, 1 draws a black piece, 2 draws a white piece, and any other
     * value draws only the empty cell.
     */
    private int [][] pions;
    /**
     * 1 means this client may send a move; pointerManager and the FIRE key both check it.
     */
    private int turn = 1;//mytura

    private ReversiMobile parent;

    public GamePanel(ReversiMobile parent)
    {
        this.parent = parent;
        // Every cell starts at 0, so the board is drawn empty until the first update.
        pions = new int [NUMBER_OF_FIELDS][NUMBER_OF_FIELDS];
        for(int i = 0; i<NUMBER_OF_FIELDS; i++)
        {
            for(int j = 0; j<NUMBER_OF_FIELDS; j++)
            {
                pions[i][j] = 0;
            }
        }
        center_field_x = 0;
        center_field_y = 0;
        // If loading fails, the stack trace is printed and later images stay null.
        try
        {
            plansza = Image.createImage("/plansza.png");
            field = Image.createImage("/field.png");
            centerField = Image.createImage("/centerField.png");
            blackPlayer = Image.createImage("/pionBlack.png");
            whitePlayer = Image.createImage("/pionWhite.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public void keyPressed(int keyCode)
    {
        this.keyCode = keyCode;
        keyboardManager();
    }
    public void keyReleased(int keyCode) {}

    public void keyRepeated(int keyCode) {}

    public void pointerPressed(int x, int y)
    {
        this.pointer_x = x;
        this.pointer_y = y;
        pointerManager();
    }

    // Only the press goes through pointerManager, so a tap sends its cell once; release and drag
    // do nothing.
    public void pointerReleased(int x, int y) {}

    public void pointerDragged(int x, int y) {}

    public void pointerManager()
    {
        // Integer division maps pixels to a cell, e.g. x=47 gives (47-10)/15 = 2, and x=170 gives
        // 10, which the range check rejects.
        int temp_x = (pointer_x-BOARD_START_X)/FIELD_SIZE;
        int temp_y = (pointer_y-BOARD_START_Y)/FIELD_SIZE;
        
        if(temp_x>=0 && temp_x<NUMBER_OF_FIELDS && temp_y>=0 && temp_y<NUMBER_OF_FIELDS)
        {
            if(turn==1)//moj ruch
            {
                // A tap moves the cursor to the tapped cell only when it is this client's turn;
                // otherwise only a repaint happens.
                center_field_x = temp_x;
                center_field_y = temp_y;
                try
                {
                    parent.getNetwork().sendMoveToServer(center_field_x, center_field_y);//ruch
                }
                catch(IOException e)
                {
                     e.printStackTrace();
                }
            }
        }
        repaint();
    }

    public void keyboardManager()
    {
        // Key code 0 is ignored with no repaint.
        if(this.keyCode == 0) return;
        
        // getGameAction maps the device key to a game action; keys with no matching case only
        // trigger a repaint.
        switch(super.getGameAction(this.keyCode))
        {
            case UP:
                // Cursor wraps around the edges, e.g. UP at row 0 goes to row 9 and RIGHT at
                // column 9 goes to column 0.
                if(center_field_y>0) center_field_y--;
                else center_field_y = NUMBER_OF_FIELDS-1;
                break;
            case LEFT:
                if(center_field_x>0) center_field_x--;
                else center_field_x = NUMBER_OF_FIELDS-1;
                break;
            case RIGHT:
                if(center_field_x<NUMBER_OF_FIELDS-1) center_field_x++;
                else center_field_x = 0;
                break;
            case DOWN:
                if(center_field_y<(NUMBER_OF_FIELDS-1)) center_field_y++;
                else center_field_y = 0;
                break;
            case FIRE:
                System.out.println("FIRE");
                try
                {
                    if(turn==1)//moj ruch
                    {
                        parent.getNetwork().sendMoveToServer(center_field_x, center_field_y);//ruch
                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                break;
        }
        repaint();
    }

    public void updatePions(ReversiMobileNetwork net)
    {
        // Replaces the array reference rather than copying into it, so clearPions later zeroes
        // whatever array the network returned.
        pions = net.getMatrixFromServer();

        //zmiana kolejki
        if(parent.getGameType()==0)
        {
            // Single player passes 923 to cleanInput and then always gives this client the turn;
            // multiplayer reads the turn from the network instead.
            net.cleanInput(923);
            turn = 1;//single player - moja kolejka zawsze
        }
        else if(parent.getGameType()==1)//multiplayer
        {
            turn = net.getTurn();
            System.out.println("KOLEJKA: " + turn);
        }
        repaint();
    }

    public void clearPions()
    {
        for(int i = 0; i<NUMBER_OF_FIELDS; i++)
        {
            for(int j = 0; j<NUMBER_OF_FIELDS; j++)
            {
                // No repaint here, so the cleared board appears only on the next paint.
                pions[i][j] = 0;
            }
        }
    }

    protected void paint(Graphics g)
    {
        g.drawImage(plansza, 0, 0, g.TOP | g.LEFT);
        for(int i = 0; i<NUMBER_OF_FIELDS; i++)
        {
            for(int j = 0; j<NUMBER_OF_FIELDS; j++)
            {
                g.drawImage(field, BOARD_START_X+j*FIELD_SIZE, BOARD_START_Y+i*FIELD_SIZE, g.TOP | g.LEFT);
                // j is the column (x) and i the row (y), matching the [x][y] order set by
                // pointerManager.
                if(pions[j][i]==1)
                {
                    g.drawImage(blackPlayer, BOARD_START_X+j*FIELD_SIZE, BOARD_START_Y+i*FIELD_SIZE, g.TOP | g.LEFT);
                }
                else if(pions[j][i]==2)
                {
                    g.drawImage(whitePlayer, BOARD_START_X+j*FIELD_SIZE, BOARD_START_Y+i*FIELD_SIZE, g.TOP | g.LEFT);
                }
            }
        }
        // Drawn last so the cursor overlays any piece in that cell.
        g.drawImage(centerField, BOARD_START_X+center_field_x*FIELD_SIZE, BOARD_START_Y+center_field_y*FIELD_SIZE, g.TOP | g.LEFT);
    }
}
