/*
 * Checked exception raised by readMapFile, worded "Parsing error at line N".
 */
package calnoria.web;

public final class ConfigParseException extends Exception
{
  public ConfigParseException()
  {
  }

  public ConfigParseException(int lineNumber)
  {
    super("Parsing error at line " + lineNumber);
  }
}
