package ru.ZalteVio.JCP.KeyStore;

import java.util.ResourceBundle;

import ru.ZalteVio.JCP.pref.BundleChooser;
import ru.ZalteVio.JCP.pref.ConfigurationException;
import ru.ZalteVio.JCP.tools.ClassConfig;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Prompt command that answers no to every confirmation: it logs the messages and a no reply and
 * returns false.
 */
public class SecurityLevelNoCommand
	extends PromptCommand
{
  /**
   * Registers this class by name as the configured prompt command; a configuration failure is
   * rethrown unchecked.
   */
  public static void main (String[] s)
  {
    ClassConfig config = new SecurityLevelNoCommand();
    try {
      config.set (SecurityLevelNoCommand.class.getName());
    } catch (ConfigurationException ce) {
      throw new IllegalStateException (ce);
    }
  }

  @Override
  public boolean confirm (String[] ms)
  {
    // Each message goes on its own line, so messages a and b log as a newline, a, another newline
    // and b; an empty array logs an empty string.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < ms.length; i++) {
      sb.append ("\n");
      sb.append (ms[i]);
    }
    JCPLogger.info (sb.toString());
    JCPLogger.info (bundle.getString ("security.level.answer.no"));
	return false;
  }


  private static final ResourceBundle bundle = BundleChooser.getDefaultBundle
    ("ru.ZalteVio.JCP.pref.resources.exres");
}
