/*
 * Console prompt command that prints messages and reads a yes or no answer from standard input.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.util.ResourceBundle;

import ru.ZalteVio.JCP.pref.BundleChooser;
import ru.ZalteVio.JCP.pref.ConfigurationException;
import ru.ZalteVio.JCP.tools.ClassConfig;

public class YesNoCommand
	extends PromptCommand
{
  /**
   * Registers this class as the prompt command; on configuration failure it prints the error and
   * exits with status 1.
   */
  public static void main (String[] s)
  {
    ClassConfig config = new YesNoCommand();
    try {
      config.set (YesNoCommand.class.getName());
    } catch (ConfigurationException ce) {
      System.err.println (ce);
      System.exit (1);
    }
  }

  @Override
  public boolean confirm (String[] ms)
  {
    System.out.println();

    boolean res = false;
    for (int i = 0; i < ms.length; i++)
      System.out.println (ms[i]);

    System.out.println();
    System.out.print (bundle.getString ("inputy.for") + ": ");
    try {
      // Only the first byte is checked: ASCII 'Y' (89) or 'y' (121) means yes; anything else,
      // including end of input where read returns -1, means no.
      byte d = (byte)System.in.read();
      boolean answer = (d == 89 || d == 121);
      // Drain the rest of the input line.
      while (System.in.available() > 0)
        System.in.read();
      return answer;
    }
    catch (IOException e) {}
    return res;
  }


  private static final ResourceBundle bundle = BundleChooser.getDefaultBundle
    ("ru.ZalteVio.JCP.pref.resources.exres");
}
