/*
 * Exchanges fixed-size packets with a game server over a java.net.Socket. Every field is static,
 * so all instances share one server address and socket, and each constructor call overwrites the
 * address that the next connect uses. A connect method must succeed before the others run. Each
 * send or read then wraps the socket's stream in a new DataOutputStream or DataInputStream for
 * that call only. Moves, logins and the disconnect notice go out as 1024-byte packets headed by 1,
 * 2 or 9. Incoming data is read as an instruction byte, a 100-byte board, trailing bytes ending
 * with the turn, text or a score table.
 */
package ralbevik;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ReversiNetwork {

	private static byte HEADER_MOVE = 1;
	private static byte HEADER_LOGIN = 2;
	private static byte HEADER_MESSAGE = 5;
	private static int PACKET_SIZE = 1024;
	private static String serverAddress="192.168.1.102";
	private static int serverPort=1234;
	private static Socket socketServer;
	
	public ReversiNetwork(String server, int port) {
		serverAddress=server;
		serverPort=port;
	}

	/**
	 * Binds the local end to localInterface and localPort before connecting. Returns 1 on success,
	 * and 0 when either name can't be resolved or the connection fails.
	 */
	public int connectToServer(String localInterface, int localPort) {
		try {
			InetAddress inetServer = InetAddress.getByName(serverAddress);
			InetAddress inetClient = InetAddress.getByName(localInterface);
			socketServer = new Socket(inetServer, serverPort, inetClient, localPort);
			System.out.println(socketServer);
			return 1;
		} catch (UnknownHostException e) {
			return 0;
		} catch (IOException e) {
			return 0;
		} 
	}

	/**
	 * Same as connectToServer, except that the system picks the local address and port.
	 */
	public int connectToServerSimple() {
		try {
			InetAddress inetServer = InetAddress.getByName(serverAddress);
			socketServer = new Socket(inetServer, serverPort);
			System.out.println(socketServer);			
			return 1;
		} catch (UnknownHostException e) {
			return 0;
		} catch (IOException e) {
			return 0;
		} 
	}

	/**
	 * x and y keep only their low 8 bits, so 256 arrives as 0; bytes 3 to 1023 are zero.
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
		DataOutputStream output = new DataOutputStream(socketServer.getOutputStream());
		output.write(toSend);
		return 0;
		
	}

	public void sendMessage(String message)throws IOException{
		char[] cdata=new char[message.length()];
		// The array is one byte longer than the text for the header and is not padded. Each char
		// keeps its low 8 bits, so 'A' is sent as 65.
		byte[] bdata = new byte[message.length()+1];
		bdata[0]=HEADER_MESSAGE;
		cdata=message.toCharArray();
		DataOutputStream output= new DataOutputStream(socketServer.getOutputStream());
		for(int i=0; i<message.length(); i++)
		{
			bdata[i+1]=(byte) cdata[i];
		}
		output.write(bdata);
	}
	
	public void sendData(byte[] data)throws IOException{
		DataOutputStream output= new DataOutputStream(socketServer.getOutputStream());
		output.write(data);
	}
	
	public void sendLogin(String login)throws IOException{
		char[] cdata=new char[login.length()];
		byte[] bdata = new byte[PACKET_SIZE];
		
		cdata=login.toCharArray();
		DataOutputStream output= new DataOutputStream(socketServer.getOutputStream());
		
		for (int i = 0; i < PACKET_SIZE; i++)
			bdata[i] = 0;
		
		bdata[0]=HEADER_LOGIN;
		
		// A login longer than 1023 characters throws ArrayIndexOutOfBoundsException before the
		// write.
		for(int i=0; i<login.length(); i++)
		{
			bdata[i+1]=(byte)cdata[i];
		}	
		output.write(bdata);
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
			// A fresh wrapper per call loses nothing, because DataInputStream keeps no bytes of
			// its own between reads.
			DataInputStream in = new DataInputStream(socketServer.getInputStream());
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
	
	/**
	 * IOException propagates to the caller here. At end of stream read stores nothing, so 0 is
	 * returned.
	 */
	public byte getInstruction()throws IOException{
		byte[] inst = new byte[1];
		DataInputStream in=new DataInputStream(socketServer.getInputStream());
		
		if(in == null) return -1;
		in.read(inst, 0, 1);
		
		return inst[0];
		
	}
	
	public StringBuffer getMessage()
	{
		StringBuffer buf = new StringBuffer("");
		try {
			DataInputStream in = new DataInputStream(socketServer.getInputStream());
			byte[] temp = new byte[PACKET_SIZE];
			// Returns only what has arrived so far, up to 1024 bytes, with zero bytes dropped. A
			// result of -1 at end of stream leaves the buffer empty.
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
			DataInputStream in = new DataInputStream(socketServer.getInputStream());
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
			DataInputStream in = new DataInputStream(socketServer.getInputStream());
			// 1 + 100 + 923 = 1024, so after one instruction byte and the board, this read ends
			// exactly at a packet boundary.
			in.readFully(temp);
			last = temp.length;
			System.out.println("last" + last);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			return last > 0 ? temp[last-1] : 0;
		}
	}
	
	public void cleanInput(int length)
	{
		// Only length bytes are filled. readFully blocks until they all arrive or throws
		// EOFException, which is only printed.
		byte[] temp =new byte[length+1];
		try {
			DataInputStream in=new DataInputStream(socketServer.getInputStream());
			in.readFully(temp,0,length);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public int disconnectFromServer() {
		
		// Returns 0 when no socket was ever created, and 1 when it is already closed, without
		// sending anything.
		if (socketServer == null) {
			return 0;
		}
		else
		{
			if (socketServer.isClosed()) {
				return 1;
			}

			// The 1024-byte packet with header 9 is sent first, so the server sees the exit before
			// both directions are shut down and closed. The result comes from isClosed, so an
			// exception before close() gives 0.
			try {
				byte[] data=new byte[PACKET_SIZE];
				for(int i=0; i<PACKET_SIZE;i++) data[i] = 0;
				data[0]=9;
				sendData(data);
				socketServer.shutdownInput();
				socketServer.shutdownOutput();
				socketServer.close();
			} catch (IOException e) {
				System.out.println("Polaczenie nie moze zostac zakonczone");
			}

			if (socketServer.isClosed()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

}
