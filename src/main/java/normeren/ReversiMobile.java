/*
 * Runs a Reversi client on a mobile device: an address form collects the server, port, login and
 * game type, and OK starts a background thread that connects. That thread sends a 1024-byte start
 * packet holding the game type, shows the board canvas, then loops reading instruction bytes from
 * the network and handling each one. Instruction 1 updates the board, 2 is followed by a win or
 * loss byte, 3 fetches top scores, 5 reads a message, 9 reads one extra byte and 10 is skipped.
 * Negative or unknown instructions end the loop. The canvas reaches the network and game type
 * through the getters, so both are set before it is shown.
 */
package normeren;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ReversiMobile extends MIDlet implements CommandListener, Runnable
{
    /**
     * Static and null until the first startApp, which uses that null check to build the screens
     * only once.
     */
    public static Display display;
    private Form addressForm, connectForm, gameoverForm;
    private GamePanel plansza;
    private TextField serverName, serverPort, login;
    private StringItem messageLabel, overLabel1, overLabel2;
    private Command okCommand, exitCommand, backCommand, newGame;
    private ChoiceGroup chGroup1 = new ChoiceGroup("Game Type:", Choice.EXCLUSIVE);
    private ReversiMobileNetwork network;
    private String serverAddress;
    /**
     * The receive loop in run keeps going while this stays 0.
     */
    private int killSignal = 0;
    /**
     * Takes the selected index of chGroup1, whose append order makes 0 single player and 1
     * multiplayer.
     */
    private byte gameType = -1;//0 - single player; 1- multiplayer
    private final byte HEADER_GAME_START = 10;

    protected void startApp() throws MIDletStateChangeException
    {
        if (display == null)
        {
            initialize();
            display.setCurrent(addressForm);
        }
    }
    protected void pauseApp(){}
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {}

    public void commandAction(Command cmd, Displayable d)
    {
        if(cmd == okCommand)
        {
            gameType = (byte)chGroup1.getSelectedIndex();
            serverAddress = serverName.getString();
            // Networking runs on its own thread so commandAction returns and the UI stays
            // responsive while connecting and receiving.
            Thread t = new Thread(this);
            t.start();
        }
        else if(cmd == exitCommand)
        {
            try
            {
                // network is still null if OK was never pressed, so disconnecting is skipped.
                if(network != null)
                {
                    network.disconnectFromServer();
                }
                destroyApp(true);
            }
            catch(MIDletStateChangeException e){}
            notifyDestroyed();
        }
        else if(cmd == newGame)
        {
            // New Game exists only on the board and game-over screens, which are reached only
            // after run has created network.
            network.disconnectFromServer();
            display.setCurrent(addressForm);
        }
    }

    private void initialize()
    {
        display = Display.getDisplay(this);
        exitCommand = new Command("Exit", Command.EXIT, 0);
        okCommand = new Command("OK", Command.OK, 0);
        backCommand = new Command("Back", Command.BACK, 0);
        newGame = new Command("New Game", Command.CANCEL, 0);
        addressForm = new Form("Reversi Client");
        // Pre-filled defaults; the port field accepts only digits and is parsed in run.
        serverName = new TextField("Server name:", "192.168.1.2", 256, TextField.ANY);
        serverPort = new TextField("Server port:", "4321", 8, TextField.NUMERIC);
        login = new TextField("User Login:", "PocketPC", 10, TextField.ANY);

        chGroup1.append("SinglePlayer", null);
        chGroup1.append("MultiPlayer", null);
        addressForm.append(serverName);
        addressForm.append(serverPort);

        addressForm.append(login);
        addressForm.addCommand(okCommand);
        addressForm.addCommand(exitCommand);
        addressForm.append(chGroup1);
        addressForm.setCommandListener(this);
        //=====================CONNECTING SCREEN===================
        connectForm = new Form("Connecting");
        messageLabel = new StringItem(null, "Connecting...\nPlease wait.");
        connectForm.append(messageLabel);
        connectForm.addCommand(backCommand);
        connectForm.setCommandListener(this);
        //=====================GAME OVER===========================
        gameoverForm = new Form("Game Over");
        // Both result labels are built once; run clears the form and appends the one that fits.
        overLabel1 = new StringItem(null, "You win!!!");
        overLabel2 = new StringItem(null, "You lose.");
        gameoverForm.addCommand(exitCommand);
        gameoverForm.addCommand(newGame);
        gameoverForm.setCommandListener(this);
        //=====================PLANSZA=============================
        plansza = new GamePanel(this);
        
        plansza.addCommand(exitCommand);
        plansza.addCommand(newGame);
        plansza.setCommandListener(this);
    }

    public void run()
    {
        try
        {
            network = new ReversiMobileNetwork(serverAddress, Integer.parseInt(serverPort.getString()));
            // Only a result of 1 counts as connected; any other value shows the error alert and
            // returns to the address form.
            if(network.connectToServerSimple()==1)
            {
                //======WYSLANIE TYPU GRY====================
                byte[] data = new byte[1024];
                // Packet layout: byte 0 is the start header (10), byte 1 is the game type, and the
                // remaining 1022 bytes are zero.
                for(int i = 0; i<data.length; i++)
                {
                    data[i] = 0;
                }
                data[0] = HEADER_GAME_START;
                data[1] = gameType;
                network.sendData(data);
                //=================================================
                display.setCurrent(plansza);
                byte inst = -1;
                while(killSignal == 0)
                {
                    inst = network.getInstruction();
                    // A negative instruction disconnects and leaves the loop without changing the
                    // current screen.
                    if(inst<0)
                    {
                        network.disconnectFromServer();
                        break;
                    }
                    else if(inst == HEADER_GAME_START)
                    {
                        // A repeated start header is skipped: cleanInput(1023) is called and the
                        // loop reads the next instruction.
                        network.cleanInput(1023);
                        continue;
                    }
                    if(inst == 1)//server PLANSZE
                    {
                        System.out.println("Update pions");
                        plansza.updatePions(network);
                    }
                    else if(inst == 2)
                    {
                        // The byte after instruction 2 is the result: 0 shows the loss label, 1
                        // the win label, and other values keep the current screen.
                        inst = network.getInstruction();
                        network.cleanInput(1022);//czysci dane po prostu
                        if(inst == 0)//przegralem
                        {
                            System.out.println("Przegrales");
                            // In both outcomes the login is sent before the game-over form is
                            // shown.
                            network.sendLogin(login.getString());//nick
                            plansza.repaint();
                            // deleteAll removes the label from any earlier game so only one result
                            // is shown.
                            gameoverForm.deleteAll();
                            gameoverForm.append(overLabel2);
                            display.setCurrent(gameoverForm);
                            
                        }
                        else if(inst==1)//wygralem -> wysylam blok nicku
                        {
                            System.out.println("Wygrales");
                            network.sendLogin(login.getString());//nick
                            plansza.repaint();
                            gameoverForm.deleteAll();
                            gameoverForm.append(overLabel1);
                            display.setCurrent(gameoverForm);
                        }
                    }
                    else if(inst == 3)
                    {
                        System.out.println("Pobieranie top scora");
                        network.getTopScore();
                    }
                    else if(inst == 5)
                    {
                        network.getMessage();
                    }
                    else if(inst == 9)
                    {
                        //czysci dane
                        inst = network.getInstruction();
                    }
                    else
                    {
                        // Any instruction not handled above ends the session and returns to the
                        // address form.
                        network.disconnectFromServer();
                        display.setCurrent(addressForm);
                        break;
                    }
                }
            }
            else
            {
                Alert alert = new Alert("Invalid Address", "The supplied address is invalid\nPlease correct it and try again.", null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(alert, addressForm);
            }
        }
        catch(IOException e)
        {
            // An I/O error during connection or play disconnects and returns to the address form.
            network.disconnectFromServer();
            display.setCurrent(addressForm);
        }
    }
    //==============GETTERS====
    public ReversiMobileNetwork getNetwork()
    {
        // GamePanel calls this to send moves and updatePions receives it to read the board; it is
        // null until run creates it.
        return network;
    }
    public int getGameType()
    {
        // The byte is widened to int; it is -1 before OK is first pressed.
        return gameType;
    }
}
