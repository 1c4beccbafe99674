import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.ReadLine;
import com.garnetor.transport.util.WriteLine;

import org.ixretia.wasp.Version;

/**
 * Reads a header block from standard input, writes it back to standard output and prints the
 * server version.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        Headers headers = new Headers(0);
        headers.read(new ReadLine(System.in));
        headers.write(new WriteLine(System.out));
        System.out.println(Version.getVersion());
    }
}
