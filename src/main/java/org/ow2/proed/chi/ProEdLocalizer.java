/*
 * Wraps any object so that a combo box shows a translated label while the original object can
 * still be retrieved. The label is looked up in PropertiesManager under "prefix.key.Text", where
 * the key is the object's toString with spaces and tabs turned into underscores; if nothing is
 * found, the raw toString is used instead. The static helpers find or select combo items by
 * displayed label, by untranslated contents string, or by contents identity.
 */
package org.ow2.proed.chi;

import javax.swing.JComboBox;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 *  The following class permits to translate any object through its String form. 
 */
public class ProEdLocalizer 
{
	private String localized;
	private Object contents;
	
	
	  /**
	   * Initializes the object.
	   */
	  ProEdLocalizer(Object contents)
	  {
		  this.contents = contents;
		  // Starting from the raw text means toString needs no property lookup at all.
		  this.localized = contents.toString();
	  }
	  
	  
	 /**
	   * Initializes the object by translating the String label contained in PropertiesManager.
	   */
	  ProEdLocalizer(Object contents, String localizationPrefix)
	  {
		  this.contents = contents;
		  // contents must be assigned first, since localize builds its key from it.
		  this.localize(localizationPrefix);
		  
	  }
	  
	  
	  /**
	   * Localizes the String label by using PropertiesManager.
	   */
	  public void localize(String localizationPrefix)
	  {
		  try
		  {
			  char[] chars = contents.toString().toCharArray();
			  int len = chars.length;
			  for (int i = 0; i < len; i++)
			  {
				  // Example: contents "Open file" with prefix "Menu" looks up
				  // "Menu.Open_file.Text".
				  if (chars[i] == ' ')
					  chars[i] = '_';
				  else if (chars[i] == '\t')
					  chars[i] = '_';
			  }
			  String key = new String(chars);
			  String text = PropertiesManager.getProperty(localizationPrefix + "." + key + ".Text");
			  // An empty result keeps the raw text. If the lookup throws, the catch leaves
			  // localized unchanged; from the two-argument constructor that is null, which
			  // toString then covers.
			  if (text.length() > 0)
			  {
				  this.localized = text;
			  }
			  else
			  {
				  this.localized = contents.toString();
			  }
		  }
		  catch (Exception e)
		  {
			  Trace.error("ProEdLocalizer", "localize()", e);
		  }
	  }
	  
	  
	  /**
	   * Returns StringLocalized. 
	   */
	  @Override
	  public String toString()
	  {
		if (localized != null && localized.length() > 0)
		{
			return localized;  
		}
		else
		{
			return contents.toString();
		}
	  }
	  
	
	  /**
	   * Returns the String form of contents. 
	   */
	  public String toContentsString()
	  {
		  return contents.toString();
	  }
	  
	
	  /**
	   * Returns contents. 
	   */
	  public Object getContents()
	  {
		  return contents;
	  }
	  

	 
	  //////////////////////////////////////////////
	  ////        STATIC METHODS             ////
	  ////////////////////////////////////////////
	  
	
	  static public int comboIndexOfLocalized(JComboBox cb, String entry)
	  {
		  int count = cb.getItemCount();
		  for (int i=0;i<count;i++)
		  {
			  // Compares against each item's toString, which for a ProEdLocalizer is the
			  // translated label; the first match wins.
			  String item = cb.getItemAt(i).toString();
			  if (item.equals(entry))
					  return i;
		  }
		  return -1;
	  }
	
	  
	  static public int comboSelectLocalized(JComboBox cb, String entry)
	  {
		  int index = comboIndexOfLocalized(cb, entry);
		  // When nothing matches, index -1 clears the selection.
		  cb.setSelectedIndex(index);
		  return index;
	  }
	  
	  
	  static public int comboIndexOfObject(JComboBox cb, String obj)
	  {
		  int count = cb.getItemCount();
		  for (int i=0;i<count;i++)
		  {
			  Object oItem = cb.getItemAt(i);
			  String sItem;
			  if (oItem instanceof ProEdLocalizer)
			  {
				  // Matching on the untranslated contents makes the search independent of the
				  // display language.
				  sItem = ((ProEdLocalizer)oItem).toContentsString();
			  }
			  else
			  {
				  sItem = oItem.toString();
			  }
			  if (sItem.equals(obj))
				  return i;
		  }
		  return -1;
	  }
	

	  static public int comboSelectObject(JComboBox cb, String obj)
	  {
		  int index = comboIndexOfObject(cb, obj);
		  cb.setSelectedIndex(index);
		  return index;
	  }
	  
	
	  static public int comboIndexOfObject(JComboBox cb, Object obj)
	  {
		  int count = cb.getItemCount();
		  for (int i=0;i<count;i++)
		  {
			// Uses identity, not equals; every item must be a ProEdLocalizer or the cast throws.
			if (obj == ((ProEdLocalizer)cb.getItemAt(i)).getContents())
			{
		  		return i;
			}
		  }
		  return -1;
	  }
	
	  
	  static public int comboSelectObject(JComboBox cb, Object obj)
	  {
		  int index = comboIndexOfObject(cb, obj);
		  cb.setSelectedIndex(index);
		  return index;
	  }
	  
	
	  
	  
	  
	  

// End of ProEdLocalizer class

}
