package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Класс копирует данные из входного потока в выходной
 * до конца потока или до нулевого байта
 */
public class StreamPumper implements Runnable {

  /**
   * Holds the read error so the caller can raise it after the thread ends.
   */
  private IOException error = null;
  private final InputStream input;
  private final OutputStream output;
  
  public void rethrowError() {
    if (error != null) {
      // Raises the stored IOException unchecked, though the method declares none.
      throw sneakyThrow(error);
    }
  }

  public void logException(Exception ex) {
    PrintStream ps = null;
    try {
      // The PrintStream is flushed, not closed, so output stays open for later writes.
      ps = new PrintStream(output);
      ps.println(ex.toString());
      ex.printStackTrace(ps);
    } finally {
      if (ps != null) {
        ps.flush();
      }
    }
  }

  public void writeLine(String line) {
    PrintStream ps = null;
    try {
      ps = new PrintStream(output);
      ps.println(line);
    } finally {
      if (ps != null) {
        ps.flush();
      }
    }
  }

  public StreamPumper(InputStream input, OutputStream output) {
    this.input = input;
    this.output = output;
  }

  @Override
  public void run() {
    int a;    
    try {
      // Copying stops at end of stream (-1) and also at a zero byte, which is not written.
      while((a = input.read()) > 0){
        output.write(a);
      }
    } catch (IOException ex) {
      error = ex;
    } 
  }

  // Бросает проверяемое исключение без объявления в throws
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
