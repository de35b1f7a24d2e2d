/*
 * Opens a game record file through a Host and parses it. openRecord turns each way opening can
 * fail into a result object and then into a matching exception. readRecord loads the whole stream
 * into memory, picks a charset and a format from the name and bytes, and hands a fresh in-memory
 * stream to that format's parser.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class RecordFileReader {
  public static final Charset SHIFT_JIS = Charset.forName("windows-31j");
  public final Host opener;

  public RecordFileReader(Host opener) {
    super();

    this.opener = opener;
  }

  public static GameRecord readRecord(InputStream ins, String pathname) throws IOException, CallbackFailure {
    String ext = CoreUtils.extensionOf(pathname);

    byte[] bytes = StreamUtils.readBytes(ins);

    // A name ending in .kifu always uses gz.a; any other extension has its charset detected from
    // the bytes.
    Charset charset = ext.equals(".kifu")
      ? gz.a
      : CoreUtils.detectCharset(bytes);

    RecordFormat format = CoreUtils.detectFormat(pathname, bytes, charset);

    InputStream bais = new ByteArrayInputStream(bytes);

    try {
      return CoreUtils.parserFor(format).parse(bais, new FormatOptions(charset.name(), 17));
    }
    finally {
      bais.close();
    }
  }

  public final GameRecord openRecord(FileRef file, String name) throws IOException, CallbackFailure {
    KeyEvents r;
    try {
      r = opener.open(file);
    }
    catch (SecurityException e) {
      r = new OpenDenied(file);
    }
    catch (Exception e) {
      // SecurityException is caught first, so only other exceptions reach here, where they are
      // split into not-found and general failure.
      r = e instanceof FileNotFoundException
        ? new OpenNotFound(file)
        : new OpenFailure(e);
    }

    if (r instanceof OpenSuccess) {
      try (InputStream in = (InputStream) ((OpenSuccess) r).value) {
        return readRecord(in, name);
      }
    }
    else if (r instanceof OpenNotFound) {
      throw new FileNotFoundException(ShogiUtils.describe(((OpenNotFound) r).value));
    }
    else if (r instanceof OpenDenied) {
      throw new SecurityException("Permission denied: " + ShogiUtils.describe(((OpenDenied) r).value));
    }
    else if (r instanceof OpenFailure) {
      throw new IOException("Failed to open: " + ShogiUtils.describe(file), ((OpenFailure) r).value);
    }
    else {
      Check.noWhenBranchMatched();
      return null;
    }
  }
}
