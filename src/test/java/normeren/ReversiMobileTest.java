/*
 * Drives the Reversi MIDlet headless under MicroEmulator and plays the server over a loopback
 * socket through ServerSide's static helpers. startMIDlet boots the MIDlet once and keeps its
 * address form, and every test starts and ends on that form, which the @After method restores. The
 * tests press commands and send pointer and key events to the GamePanel, then compare the
 * 1024-byte packets the client writes with the packets ServerSide builds. Screen changes happen on
 * the emulator's side, so each check waits for them with until.
 */
package normeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static reversi.ServerSide.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* The MIDlet as MicroEmulator runs it, against a server socket that plays the server's side */
public class ReversiMobileTest
{
    /**
     * Captured once per MIDlet start; the tests compare screens to it by identity, so the MIDlet
     * must show this same Form instance again whenever it returns to the address screen.
     */
    static Form addressForm;

    @BeforeClass
    public static void startMIDlet() throws Exception
    {
        // Cleared first so the wait below cannot pass on the display of an earlier run, since
        // exitDisconnectsAndEndsTheMIDlet calls this method again.
        ReversiMobile.display = null;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "normeren.ReversiMobile"});
        // until polls every 50 ms, up to 100 times, so the MIDlet has about five seconds to show
        // its first Form.
        until(() -> ReversiMobile.display != null && ReversiMobile.display.getCurrent() instanceof Form);
        addressForm = (Form) current();
    }

    @After
    public void backToTheAddressForm() throws Exception
    {
        // New Game also sends the disconnect packet, 9, which nothing here reads.
        if (current() != addressForm)
        {
            press("New Game");
        }
        until(() -> current() == addressForm);
    }

    static Displayable current()
    {
        return ReversiMobile.display.getCurrent();
    }

    /* The commands that the screen offers; an alert is dismissed by its default command */
    static Vector<Object> commands(Displayable d) throws Exception
    {
        // getCommands is not public on Displayable, so it is called by reflection; the copy lets
        // the dismiss command be added without touching the screen's own list.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector<Object> offered = new Vector<Object>((Vector<?>) getCommands.invoke(d));
        if (d instanceof Alert)
        {
            // The dismiss command is added here so that press can find it by its label on an
            // alert.
            offered.add(Alert.DISMISS_COMMAND);
        }
        return offered;
    }

    static String labels(Displayable d) throws Exception
    {
        String labels = "";
        for (Object c : commands(d))
        {
            // Labels are joined by single spaces and the trailing one is trimmed, giving for
            // example "OK Exit".
            labels += ((Command) c).getLabel() + " ";
        }
        return labels.trim();
    }

    /* Gives the current screen's command to its listener, as the emulator does */
    static void press(String label) throws Exception
    {
        Displayable d = current();
        // The listener is fetched by reflection and handed the command and the screen directly, so
        // the first command whose label matches wins.
        Method getListener = Displayable.class.getDeclaredMethod("getCommandListener");
        getListener.setAccessible(true);
        for (Object c : commands(d))
        {
            if (((Command) c).getLabel().equals(label))
            {
                ((CommandListener) getListener.invoke(d)).commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d.getTitle());
    }

    static Object field(Object o, String name)
    {
        try
        {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            // Failures become unchecked so that field can be used inside until's BooleanSupplier
            // lambdas.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Items go by index: 0 address, 1 port, 3 the game type choice, where 0 is SinglePlayer and 1
     * MultiPlayer; the login at index 2 keeps whatever the form holds.
     */
    static void fill(int port, int gameType)
    {
        ((TextField) addressForm.get(0)).setString("127.0.0.1");
        ((TextField) addressForm.get(1)).setString("" + port);
        ((ChoiceGroup) addressForm.get(3)).setSelectedIndex(gameType, true);
    }

    /* OK on the address form, then the opening packet and the board */
    static GamePanel connect(int gameType) throws Exception
    {
        // The order matters: OK makes the MIDlet connect, accept takes the socket and checks the
        // opening packet [10, gameType], and only then is the board shown and the answering packet
        // 10 sent.
        fill(port(), gameType);
        press("OK");
        accept(gameType);
        until(() -> current() instanceof GamePanel);
        send(10);
        return (GamePanel) current();
    }

    static void key(GamePanel board, int gameAction)
    {
        // getKeyCode turns the game action into the key code a device would deliver.
        board.keyPressed(board.getKeyCode(gameAction));
    }

    static int[][] pions(GamePanel board)
    {
        return (int[][]) field(board, "pions");
    }

    @Test
    public void startShowsTheAddressForm() throws Exception
    {
        assertEquals("Reversi Client", addressForm.getTitle());
        assertEquals("Server name:", addressForm.get(0).getLabel());
        assertEquals("Server port:", addressForm.get(1).getLabel());
        assertEquals("User Login:", addressForm.get(2).getLabel());
        ChoiceGroup gameType = (ChoiceGroup) addressForm.get(3);
        assertEquals("SinglePlayer", gameType.getString(0));
        assertEquals("MultiPlayer", gameType.getString(1));
        assertEquals("OK Exit", labels(addressForm));
    }

    @Test
    public void boardUpdatesAndMovesByPointerAndKeys() throws Exception
    {
        GamePanel board = connect(0);
        // With turn byte 0 in single player, moves are still sent below, so this mode ignores the
        // turn byte.
        sendBoard(0);
        until(() -> pions(board)[3][1] == 1);
        assertEquals(2, pions(board)[4][4]);
        assertEquals(0, pions(board)[1][3]);
        // The board starts at 10 px with 15 px cells: x 41 and y 86 fall in column 2, row 5,
        // giving the packet [1, 2, 5].
        board.pointerPressed(10 + 2 * 15 + 1, 10 + 5 * 15 + 1);
        assertArrayEquals(packet(1, 2, 5), read());
        board.pointerDragged(10 + 3 * 15 + 1, 10 + 5 * 15 + 1);
        board.pointerReleased(10 + 3 * 15 + 1, 10 + 5 * 15 + 1);
        // Column 10 and row 10 lie off the 10 by 10 board, so these presses, like the drag and
        // release above, send nothing.
        board.pointerPressed(10 + 10 * 15 + 1, 20);
        board.pointerPressed(20, 10 + 10 * 15 + 1);
        nothingSent();
        board.pointerPressed(11, 11);
        assertArrayEquals(packet(1, 0, 0), read());
        // From cell (0,0), UP and LEFT wrap the cursor to (9,9), and RIGHT and DOWN below wrap it
        // back.
        key(board, Canvas.UP);
        key(board, Canvas.LEFT);
        key(board, Canvas.FIRE);
        assertArrayEquals(packet(1, 9, 9), read());
        key(board, Canvas.RIGHT);
        key(board, Canvas.DOWN);
        key(board, Canvas.FIRE);
        assertArrayEquals(packet(1, 0, 0), read());

        press("New Game");
        assertArrayEquals(packet(9), read());
        until(() -> current() == addressForm);
        // board still names the panel from the first connect, so these checks rely on the MIDlet
        // showing the same GamePanel again.
        connect(1);
        sendBoard(0);
        until(() -> (Integer) field(board, "turn") == 0);
        key(board, Canvas.FIRE);
        board.pointerPressed(11, 11);
        nothingSent();
        sendBoard(1);
        until(() -> (Integer) field(board, "turn") == 1);
        key(board, Canvas.FIRE);
        assertArrayEquals(packet(1, 0, 0), read());
    }

    @Test
    public void gameEndSendsTheLoginAndShowsTheResult() throws Exception
    {
        String[] results = {"You lose.", "You win!!!"};
        for (int result = 0; result < 2; result++)
        {
            connect(0);
            // The second byte picks the result: 0 shows "You lose.", 1 "You win!!!". The client
            // answers with packet 2 and the login the form already holds.
            send(2, result);
            assertArrayEquals(packet(2, 'P', 'o', 'c', 'k', 'e', 't', 'P', 'C'), read());
            until(() -> "Game Over".equals(current().getTitle()));
            Form gameOver = (Form) current();
            assertEquals(1, gameOver.size());
            assertEquals(results[result], ((StringItem) gameOver.get(0)).getText());
            assertEquals("Exit New Game", labels(gameOver));
            press("New Game");
            assertArrayEquals(packet(9), read());
            until(() -> current() == addressForm);
        }
    }

    @Test
    public void errorsGoBackToTheAddressForm() throws Exception
    {
        connect(0);
        // Packet 7 makes the client send 9 and drop back to the address form.
        send(7);
        assertArrayEquals(packet(9), read());
        until(() -> current() == addressForm);

        // A multiplayer board whose turn bytes never come: the stream ends after the 100 cells
        connect(1);
        // Header and 100 cells, 101 bytes, then end of stream, so the read of the whole packet
        // fails before the turn byte at 1023.
        peer.getOutputStream().write(packet(1), 0, 101);
        peer.shutdownOutput();
        assertArrayEquals(packet(9), read());
        until(() -> current() == addressForm);

        // Nothing listens on closedPort, so the connection fails and the "Invalid Address" alert
        // appears.
        fill(closedPort(), 0);
        press("OK");
        until(() -> "Invalid Address".equals(current().getTitle()));
        press(Alert.DISMISS_COMMAND.getLabel());
        until(() -> current() == addressForm);
    }

    @Test
    public void exitDisconnectsAndEndsTheMIDlet() throws Exception
    {
        // Taken before Exit, because the wait below checks that this MIDlet's context is gone.
        javax.microedition.midlet.MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        connect(0);
        press("Exit");
        assertArrayEquals(packet(9), read());
        until(() -> MIDletBridge.getMIDletContext(midlet) == null);
        // Restarted so that later tests find a running MIDlet and a fresh addressForm, whatever
        // order JUnit runs them in.
        startMIDlet();
    }
}
