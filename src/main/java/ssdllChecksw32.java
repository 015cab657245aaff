import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Reads the file version of a DLL and tells whether a DLL is in use,
 * for the DLL checks of copyActionHelperw32.
 */
public class ssdllChecksw32
{
  // signature of the VS_FIXEDFILEINFO block of a version resource
  private final static int FIXEDFILEINFO_SIGNATURE = 0xFEEF04BD;

  /**
   * Returns the file version of the file as MS>>16.MS&0xFFFF.LS>>16.LS&0xFFFF,
   * read from its VS_FIXEDFILEINFO block (32-bit little-endian words: the
   * signature, dwStrucVersion, dwFileVersionMS, dwFileVersionLS), or "0" when
   * the file has none.
   *
   * @param file the file to read
   * @param bCopyGroup not used
   */
  public String getDllVersionForCopyGroup(String file, boolean bCopyGroup)
    throws IOException
  {
    byte[] data = Files.readAllBytes(new File(file).toPath());

    // The scan needs 16 bytes from i (signature, dwStrucVersion, then the MS and LS words at i+8
    // and i+12); the first match in the file wins.
    for (int i = 0; i + 16 <= data.length; i++)
    {
      if (readWord(data, i) == FIXEDFILEINFO_SIGNATURE)
      {
        int ms = readWord(data, i + 8);
        int ls = readWord(data, i + 12);
        return (ms >>> 16) + "." + (ms & 0xFFFF) + "." + (ls >>> 16) + "." + (ls & 0xFFFF);
      }
    }
    // No signature anywhere in the file, including an empty file, gives "0".
    return "0";
  }

  /**
   * Returns true when another process holds a lock on the file, or the file
   * cannot be opened for writing.
   */
  public boolean isFileInUse(String file)
  {
    try
    {
      FileChannel channel = FileChannel.open(new File(file).toPath(), StandardOpenOption.WRITE);
      try
      {
        // tryLock returns null when another process holds an overlapping lock; a lock already held
        // in this JVM throws OverlappingFileLockException instead.
        FileLock lock = channel.tryLock();
        if (lock == null)
          return true;
        lock.release();
        return false;
      }
      catch (OverlappingFileLockException e)
      {
        return true;
      }
      finally
      {
        channel.close();
      }
    }
    catch (IOException e)
    {
      // A missing file also lands here, since WRITE without CREATE cannot open it, so it counts as
      // in use.
      return true;
    }
  }

  private static int readWord(byte[] data, int offset)
  {
    // Little-endian: the byte at offset is the lowest.
    return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
      | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
  }
}
