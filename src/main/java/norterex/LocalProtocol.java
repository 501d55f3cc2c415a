package norterex;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LocalProtocol
{
    private static final Logger2 log = LoggerFactory.getLogger("norterex.server");

    /**
     * Returns the reply lines as a raw list, which is empty if the server answers with a blank
     * line or closes at once. The reader, output stream and socket are closed quietly in that
     * order by the nested finally blocks.
     */
    public static List request(int port, String cmd, String... args)
        throws IOException
    {
        Socket socket = connect(port);
        ArrayList returnValue;
        try
        {
            OutputStream outputStream = socket.getOutputStream();
            try
            {
                writeLine(cmd, outputStream);

                for (String token : args)
                {
                    token = CommandEncoder.encode(token, false);
                    writeLine(token, outputStream);
                }

                // The empty line marks the end of the argument list for the receiving side.
                writeLine("", outputStream);
                outputStream.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                try
                {
                    List result = new ArrayList();

                    String line;

                    // Reading stops at the first empty line or at end of stream. For example, the
                    // reply "ok\n\n" yields the single element "ok".
                    for (line = reader.readLine(); line != null && !"".equals(line); line = reader.readLine())
                    {
                        result.add(line);
                    }

                    returnValue = (ArrayList) result;
                }
                finally
                {
                    FileUtil.closeQuietly(reader);
                }
            }
            finally
            {
                FileUtil.closeQuietly(outputStream);
            }
        }
        finally
        {
            FileUtil.closeQuietly(socket);
        }

        return returnValue;
    }

    public static Socket connect(int port)
        throws IOException
    {
        return new Socket("127.0.0.1", port);
    }

    public static void writeLine(String commandLine, OutputStream outputStream)
        throws IOException
    {
        // A newline would end the line early, and each char goes through write(int), which keeps
        // only its low 8 bits. For example, 'é' (0xE9) passes the assertion, while '€' (0x20AC)
        // fails it.
        Assert.assertTrue(!TextUtil.containsChar(commandLine, '\n'));
        log.info("sending string " + commandLine);

        for (int i = 0; i < commandLine.length(); i++)
        {
            char ch = commandLine.charAt(i);
            Assert.assertTrue((ch & 0xff) == ch);
            outputStream.write(ch);
        }

        outputStream.write('\n');
    }

    public static void pipe(@NotNull InputStream inputStream, @NotNull OutputStream outputStream)
        throws IOException
    {
        byte [] buffer = new byte[1024];

        while (true)
        {
            // Copies until end of stream. When more than one byte is ready, a chunk of up to 1024
            // bytes is read. Otherwise a blocking single-byte read waits for data and detects end
            // of stream as -1. Every write is flushed so the other side sees data at once.
            int available = inputStream.available();

            if (available > 1)
            {
                final int len = inputStream.read(buffer, 0, Math.min(available, buffer.length));
                outputStream.write(buffer, 0, len);
                outputStream.flush();
            }
            else
            {
                int b = inputStream.read();
                if (b == -1)
                {
                    return;
                }

                outputStream.write(b);
                outputStream.flush();
            }
        }
    }

    /**
     * True only when the reply is exactly one line equal to "ok"; extra lines or any other text
     * give false.
     */
    public static boolean requestOk(int port, String commandLine, String... args)
        throws IOException
    {
        List result = request(port, commandLine, args);
        return result.size() == 1 && ((String) result.get(0)).equals("ok");
    }

    public static ServerSocket bindFreePort(int minPort)
        throws IOException
    {
        IOException failure = null;

        for (int port = minPort; port < 65535; port++)
        {
            try
            {
                InetAddress address = InetAddress.getByName("127.0.0.1");
                return new ServerSocket(port, 50, address);
            }
            catch (IOException e)
            {
                if (failure == null)
                {
                    failure = e;
                }
            }
        }

        Assert.assertNotNull(failure);

        throw new IOException("Can't find free local port: " + failure);
    }

    @NotNull
    public static String readLine(@NotNull InputStream inputStream)
        throws IOException
    {
        // Each byte is widened to a char as is, and the terminating '\n' is not included; a
        // preceding '\r' is kept. End of stream before a newline throws EOFException, even if some
        // characters were already read.
        StringBuilder result = new StringBuilder();

        int ch;

        for (ch = inputStream.read(); ch >= 0 && ch != '\n'; ch = inputStream.read())
        {
            result.append((char) ch);
        }

        if (ch < 0)
        {
            throw new EOFException("Unexpected end of stream");
        }
        else
        {
            return result.toString();
        }
    }

    public static int readInt(@NotNull InputStream inputStream)
        throws IOException
    {
        // A line such as "42" gives 42. A non-numeric or out-of-range line becomes an IOException
        // that carries the line text.
        String line = readLine(inputStream);

        try
        {
            return Integer.parseInt(line);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("invalid int " + line, e);
        }
    }

    public static long readLong(@NotNull InputStream inputStream)
        throws IOException
    {
        String line = readLine(inputStream);

        try
        {
            return Long.parseLong(line);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("invalid long " + line, e);
        }
    }
}
