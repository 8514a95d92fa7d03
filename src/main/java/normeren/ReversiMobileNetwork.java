/*
 * Exchanges fixed-size packets with a game server over one socket opened through the Generic
 * Connection Framework. connectToServerSimple must run first, because it stores the input and
 * output streams in fields that every send and read method then uses directly. Moves, logins and
 * the disconnect notice go out as 1024-byte packets whose first byte is a header (1, 2 or 9), with
 * zeros after the payload, while messages are sent unpadded. Incoming data is read in pieces: an
 * instruction byte, a 100-byte board, trailing bytes ending with the turn, free text or a score
 * table.
 */
package normeren;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

class ReversiMobileNetwork {

	private final byte HEADER_MOVE = 1;
	private final byte HEADER_LOGIN = 2;
	private final byte HEADER_MESSAGE = 5;
	private final int PACKET_SIZE = 1024;
	private String serverAddress="127.0.0.1";
	private int serverPort=4321;
	private StreamConnection socketServer;
	private DataInputStream in;
	private DataOutputStream out;
	
	public ReversiMobileNetwork(String server, int port) {
		serverAddress=server;
		serverPort=port;
	}

	/**
	 * Returns 1 when the connection and both streams opened and 0 on any IOException.
	 */
	public int connectToServerSimple() {
		try {
			String url = "socket://" + serverAddress + ":" + serverPort;

			socketServer = (StreamConnection)Connector.open(url, Connector.READ_WRITE);
			
			in = new DataInputStream(socketServer.openInputStream());
			out = new DataOutputStream(socketServer.openOutputStream());
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * x and y keep only their low 8 bits, so 256 arrives as 0; bytes 3 to 1023 stay zero.
	 */
	public int sendMoveToServer(int x, int y) throws IOException {
		byte bx = (byte) x;
		byte by = (byte) y;
		byte[] toSend = new byte[PACKET_SIZE];
		
		for (int i = 0; i < PACKET_SIZE; i++)
			toSend[i] = 0;
		toSend[0] = HEADER_MOVE;
		toSend[1] = bx;
		toSend[2] = by;
		out.write(toSend);
		return 0;
		
	}

	public void sendMessage(String message)throws IOException{
		char[] cdata=new char[message.length()];
		// The array is one byte longer than the text to hold the header and is not padded to
		// PACKET_SIZE. Each char keeps only its low 8 bits, so 'A' is sent as 65.
		byte[] bdata = new byte[message.length()+1];
		bdata[0]=HEADER_MESSAGE;
		cdata=message.toCharArray();
		
		for(int i=0; i<message.length(); i++)
		{
			bdata[i+1]=(byte) cdata[i];
		}
		out.write(bdata);
	}
	
	public void sendData(byte[] data)throws IOException{
		out.write(data);
	}
	
	public void sendLogin(String login)throws IOException{
		char[] cdata=new char[login.length()];
		byte[] bdata = new byte[PACKET_SIZE];
		
		cdata=login.toCharArray();
		
		for (int i = 0; i < PACKET_SIZE; i++)
			bdata[i] = 0;
		
		bdata[0]=HEADER_LOGIN;
		
		// A login longer than 1023 characters throws ArrayIndexOutOfBoundsException before
		// anything is written.
		for(int i=0; i<login.length(); i++)
		{
			bdata[i+1]=(byte)cdata[i];
		}	
		out.write(bdata);
	}
	/**
	 * Byte i lands at imatrix[i%10][i/10], so byte 23 goes to [3][2]; all 100 bytes are read even
	 * when they arrive in parts; if the stream ends first, the rest stays 0.
	 */
	public int[][] getMatrixFromServer()
	{
		byte[] bmatrix = new byte[PACKET_SIZE];
		int[][] imatrix = new int[10][10];
		
		try {
			in.readFully(bmatrix, 0, 100);
			for (int i = 0; i < 100; i++) {
				imatrix[i%10][i/10] = bmatrix[i];
				System.out.print(imatrix[i%10][i/10] + " ");
				if(i%10 == 9)
				{
					System.out.println();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return imatrix;
	}
	
	public byte getInstruction(){
		try{
			byte[] inst = new byte[1];
			
			// Returns -1 before any connection and on IOException. At end of stream read stores
			// nothing, so the result is 0.
			if(in == null) return -1;
			in.read(inst, 0, 1);
			
			return inst[0];
		}catch(IOException ex){
			return -1;
		}
	}
	
	public StringBuffer getMessage()
	{
		StringBuffer buf = new StringBuffer("");
		try {
			byte[] temp = new byte[PACKET_SIZE];
			// One read returns only what has already arrived, up to 1024 bytes, so a text may be
			// split across calls. A result of -1 at end of stream skips the loop and yields an
			// empty buffer.
			int read = in.read(temp);
			
			for(int i=0; i<read; i++)
			{
				if(temp[i]!=0)
					buf.append((char)(temp[i]));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			return buf;
		}
	}
	
	public String[] getTopScore()
	{
		StringBuffer buf = new StringBuffer();
		String[] top = new String[20];
		
		try {
			byte[] temp = new byte[PACKET_SIZE];
			System.out.println("TOPSCORE READ: " + in.read(temp, 0, PACKET_SIZE-1));
			
			// entries are separated by tab (9) or newline (10); zero bytes are skipped
			int j=0;
			for(int i=0; i<PACKET_SIZE-1; i++)
			{
				if (temp[i] == 0)
					while (temp[i] == 0)
						i++;
				if (temp[i] == 9) {
					top[j] = buf.toString();
					buf.delete(0, buf.length());
					j++;
					i++;
				}
				
				if(temp[i]== 10) {
					top[j] = buf.toString();
					buf.delete(0, buf.length());
					j++;
					i++;
				}
				
				buf.append((char) temp[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			return top;
		}
	}
	
	/**
	 * Reads the 923 (1024-101) bytes after the board and returns the last one as the turn, or 0
	 * when they can't be read.
	 */
	public int getTurn()
	{
		byte[] temp = new byte[PACKET_SIZE-101];
		int last=-1;
		try {
			in.readFully(temp);
			last = temp.length;
			System.out.println("last" + last);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			return last > 0 ? temp[last-1] : 0;
		}
	}
	
	/**
	 * Discards length bytes.
	 */
	public void cleanInput(int length)
	{
		byte[] temp =new byte[length+1];
		try {
			in.readFully(temp,0,length);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public int disconnectFromServer() {
		
		// Returns 1 when no connection was opened. Otherwise a 1024-byte packet with header 9 is
		// sent before the streams and the connection are closed.
		if (socketServer == null) {
			return 1;
		}
		else {
			try {
				byte[] data=new byte[PACKET_SIZE];
				for(int i=0; i<PACKET_SIZE;i++) data[i] = 0;
				data[0]=9;
				sendData(data);
				in.close();
				out.close();
				socketServer.close();
			} catch (IOException e) {
				System.out.println("Polaczenie nie moze zostac zakonczone");
			}

			if (socketServer == null) {
				return 1;
			} 
		else {
				return 0;
			}
		}
	}

}
