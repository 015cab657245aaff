import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class implements a method to localize the action library strings.
 **/
public class OiActionFileRes 
{
//  Variable to hold the language resource bundle
   static ResourceBundle rb = ResourceBundle.getBundle("libRes");

  /**
   * This command will load the key from the resource object.
   * Keys ending in "_desc" are first looked up with a "_runtime" suffix.
   * If the key is missing the key itself is returned.
   * @param String key
   * @return String
   **/
  public static String getString(String key)
  {
   String retString = "";
   try
   {	 
	 if (key.endsWith("_desc")) {
		 try {
		 	retString = rb.getString(key + "_runtime");
		 } catch (MissingResourceException ex) {
			retString = rb.getString(key);
		 }
	 } else {
		 retString = rb.getString(key);
	 }
   }
   catch(MissingResourceException ex)
   {
     retString = key;
   }
  return retString;
  }

  /**
   * This command will return a localized String
   * @param String key
   * @return String value from resource bundle
   **/
  public static String getString(String key, String[] args)
  {
   String retString = "";
   try
   {
     retString = MessageFormat.format(getString(key), args);
   }
   catch(IllegalArgumentException ex)
   {
     retString = key;
   }
   return retString;
  }
}
