/*
 * Runs non-blocking TCP connections driven from JavaScript, with one selector thread. init stores
 * the single instance, opens the Selector and starts that thread on run. socket opens and
 * registers a channel and appends a Connection, whose list position is the handle used by send and
 * closesocket; entries are never removed, so handles stay valid. send queues hex-decoded bytes
 * that the thread writes out when the channel can take them. Connects, incoming data (as hex) and
 * disconnects go back as onConnected, onMessage and onDisconnected calls on the callback object;
 * init must run before any static method.
 */
package eu.fenririo.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class socket extends SDKClass implements Runnable {

	public static final String TAG = "eu.fenririo.utils.socket";

	private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

	public static socket instance;
	public static String callback = "cc.NSockets";

	/**
	 * Converts only the first cutLength bytes to two uppercase digits each; masking with 0xFF
	 * makes a negative byte like -1 give FF. Example: {0x0A, 0xFF} with 2 gives "0AFF".
	 */
	public static String bytesToHex(final byte[] bytes, final int cutLength) {
	    final char[] hexChars = new char[cutLength * 2];
	    for (int j = 0; j < cutLength; j++) {
	        final int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = HEX_ARRAY[v >>> 4];
	        hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
	    }
	    return new String(hexChars);
	}

	public ArrayList<Connection> Sockets = new ArrayList<Connection>();

	/**
	 * id is the caller's own tag and index is the list position; both are echoed in every
	 * callback. writeBuffer holds bytes not yet sent and is changed only under
	 * synchronized(connection).
	 */
	static class Connection
	{
		public int id;
		public int index;
		public SocketChannel channel;
		public ByteBuffer writeBuffer;
		public boolean reading;
		public boolean writing;

		public Connection()
		{
			reading = false;
			writing = false;
		}
	}

	/**
	 * For example: cc.NSockets.onConnected(7,0); the data overload adds a quoted third argument,
	 * such as "0AFF".
	 */
	static void callCallback(final String method,final int id, final int index)
	{
		((Cocos2dxActivity)instance.getContext()).runOnGLThread(new Runnable () {
		    @Override
			public void run()
		    {
				Cocos2dxJavascriptJavaBridge.evalString(callback+"."+method+"("+id+","+index+")");
		    }
		});
	}

	static void callCallback(final String method,final int id, final int index, final String data)
	{
		((Cocos2dxActivity)instance.getContext()).runOnGLThread(new Runnable () {
		    @Override
			public void run()
		    {
				Cocos2dxJavascriptJavaBridge.evalString(callback+"."+method+"("+id+","+index+", \""+data+"\")");
		    }
		});
	}

	static void callCallback(final String method)
	{
		((Cocos2dxActivity)instance.getContext()).runOnGLThread(new Runnable () {
		    @Override
			public void run()
		    {
				Cocos2dxJavascriptJavaBridge.evalString(callback+"."+method+"()");
		    }
		});
	}

	/**
	 * Returns the handle, or -1 when the channel cannot be opened.
	 */
	public static int socket(final String host, final int port, final int id)
	{
		int index = -1;

		Log.i(TAG, "Connect( "+host+", "+Integer.toString(port)+") ");

		try {
			final SocketChannel channel = SocketChannel.open();

			// The index is assigned before connecting. If connect or register then throws, this
			// index is still returned, the entry stays in the list, and the failure is reported as
			// onDisconnected with the channel closed. Only a failed open() returns -1.
			index = instance.Sockets.size();

			final Connection connection = new Connection();
			connection.id = id;
			connection.channel = channel;
			connection.index = index;

			instance.Sockets.add(connection);

			channel.configureBlocking(false);
			channel.connect(new InetSocketAddress(host, port));

			// Attaching the Connection lets the selector thread find it through key.attachment().
			channel.register(instance.selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ | SelectionKey.OP_WRITE, connection);

		} catch (final IOException | UnresolvedAddressException e1) {
			e1.printStackTrace();
			if (index != -1) {
				callCallback("onDisconnected", id, index);
				closesocket(index);
			}
		}

		return index;
	}

	public static void send(final int socketIndex, final String hex)
	{
		final Connection connection = instance.Sockets.get(socketIndex);
		synchronized (connection) {
			// The new buffer holds the unsent bytes plus the new ones; the loop copies the old
			// bytes by absolute index, and the position is then moved past them.
			final ByteBuffer buffer = ByteBuffer.allocate(hex.length()/2 + (connection.writeBuffer==null?0:connection.writeBuffer.capacity()));
			if (connection.writeBuffer != null) {
				for (int i=0;i<connection.writeBuffer.capacity();i++)
					buffer.put(i, connection.writeBuffer.get(i) );
				// append new bytes after the pending ones
				((Buffer) buffer).position(connection.writeBuffer.capacity());
			}
			// hex must have even length; each pair is read in base 16, so "0aFF" queues 0x0A and
			// 0xFF.
			for (int i=0; i<hex.length(); i+=2)
				buffer.put((byte)Integer.parseInt(hex.substring(i,i+2), 16));
			((Buffer) buffer).position(0);
			connection.writeBuffer = buffer;
		}
	}

	/**
	 * Closing the channel cancels its key, so the selector thread sends no more events for it;
	 * nothing is reported from here.
	 */
	public static void closesocket(final int socketIndex)
	{
		final Connection connection = instance.Sockets.get(socketIndex);
		try {
			connection.channel.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the JavaScript object for every later callback.
	 */
	public static void initCallbackString(final String _callback)
	{
		callback = _callback;
	}

	public Selector selector;

	@Override
	public void init(final Context _context)
	{
		instance = this;
		super.init(_context);
		Log.d(TAG, "init");

		try {
			selector = Selector.open();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		new Thread(this, "selectThread").start();
	}

	@Override
	public void run()
	{
		// One 10 KiB buffer serves all connections; only this thread reads into it.
		ByteBuffer buffer = ByteBuffer.allocate(1024 * 10);

		while(true) {

			int selected = 0;

			try {
				// The 10 ms timeout also bounds how long register in socket waits, since
				// registering blocks while a select on the same selector is running.
				selected = selector.select(10);
			} catch(IOException e) {
				e.printStackTrace();
			}

			if(selected <= 0) {
				continue;
			}

			// process events
			Iterator<SelectionKey> i = selector.selectedKeys().iterator();

			while (i.hasNext()) {
				SelectionKey key = i.next();
				final Connection connection = (Connection) key.attachment();

				try {
					int operations = key.readyOps();

					// Errors from finishConnect are only logged; isConnected then decides which
					// callback is sent.
					if((operations & SelectionKey.OP_CONNECT) != 0) {
						try {
							connection.channel.finishConnect();
						} catch (final Exception e1) {
							e1.printStackTrace();
						}
						if (connection.channel.isConnected()) {
							callCallback("onConnected",connection.id, connection.index);
						} else {
							callCallback("onDisconnected",connection.id, connection.index);
							try {
								connection.channel.close();
							} catch (final IOException e) {
								e.printStackTrace();
							}
						}
					}
					// A failed connect has closed the channel above, and reported it once.
					if((operations & SelectionKey.OP_READ) != 0 && connection.channel.isOpen()) {
						connection.reading = true;
						int read = 0;
						// Reads until nothing is left right now (0) or the stream ends (-1). Each
						// chunk of up to 10240 bytes becomes its own onMessage, so 15000 waiting
						// bytes give chunks of 10240 and 4760; rewinding puts each chunk at the
						// start of the array.
						do {
							if (connection.channel.isConnected()) {
								try {
									((Buffer) buffer).rewind();
									read = connection.channel.read(buffer);
								} catch (final IOException e) {
									e.printStackTrace();
									read = -1;
								}
							} else
								read = -1;
							if (read > 0) {
								final String msg = bytesToHex(buffer.array(),read);
								callCallback("onMessage",connection.id, connection.index, msg);
							} else
							if (read == -1) {
								callCallback("onDisconnected",connection.id, connection.index);
								try {
									connection.channel.close();
								} catch (final IOException e) {
									e.printStackTrace();
								}
							}
						} while(read > 0);
						connection.reading = false;
					}
					// Write readiness comes up whenever the socket has room, so this runs on most
					// passes but only acts when bytes are waiting. send left the position at 0, so
					// written counts from the first byte; after 60 of 100 bytes, the last 40 move
					// into a new buffer.
					if((operations & SelectionKey.OP_WRITE) != 0) {
						synchronized (connection) {
							connection.writing = true;
							if (connection.writeBuffer != null) {
								int written = 0;
								try {
									written = connection.channel.write(connection.writeBuffer);
								} catch (final IOException e) {
									e.printStackTrace();
								}
								if (written > 0) {
									if (written == connection.writeBuffer.capacity())
										connection.writeBuffer = null;
									else {
										// keep the unsent tail for the next write
										final ByteBuffer later = ByteBuffer.allocate(connection.writeBuffer.capacity() - written);
										for (int j=written;j<connection.writeBuffer.capacity();j++)
											later.put(j - written, connection.writeBuffer.get(j) );
										connection.writeBuffer = later;
										connection.writing = false;
									}
								} else
									connection.writing = false;
							}
						}
					}
				} catch(Exception e) {
	  				// Any other error, such as a key cancelled by closesocket, is reported as
	  				// onDisconnected and closes the channel.
	  				e.printStackTrace();
					callCallback("onDisconnected",connection.id, connection.index);
					try {
						connection.channel.close();
					} catch (final IOException e1) {
						e1.printStackTrace();
					}
				}

				// Without removal the key would stay in the selected set and be handled again
				// after the next select.
				i.remove();
			}

		}
	}
}
