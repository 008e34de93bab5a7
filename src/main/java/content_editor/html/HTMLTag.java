/*
 * Holds one parsed tag: its name, its attribute table, whether it is closed (self-closed or an end
 * tag) and the enclosing open tag. HTMLRewriter chains these parent links into its stack of open
 * tags.
 */
package content_editor.html;

import java.util.Hashtable;

/*
 * Class for handling the informations of a single tag within HTML-sourcecode
 *
 */

public class HTMLTag {
  private String name;

  private Hashtable tagAttributes;

  private boolean isClosed;

  private HTMLTag parentTag;

  public HTMLTag(String FName, Hashtable FTagAttributes, boolean FIsClosed, HTMLTag FParentTag) {
    name = FName;
    tagAttributes = FTagAttributes;
    isClosed  = FIsClosed;
    parentTag = FParentTag;
  }

  public HTMLTag(String FName, Hashtable FTagAttributes, boolean FIsClosed) {
    this(FName, FTagAttributes, FIsClosed, null);
  }

  public HTMLTag(String FName, boolean FIsClosed) {
    this(FName, new Hashtable(), FIsClosed);
  }

  /**
   * A one-argument tag is closed and has no attributes and no parent.
   */
  public HTMLTag(String FName) {
    this(FName, new Hashtable(), true);
  }

  public HTMLTag getParentTag() {
    return parentTag;
  }

  public boolean isClosed() {
    return isClosed;
  }

  public void setClosed(boolean FClosed) {
    isClosed = FClosed;
  }

  public String getName() {
    return name;
  }

  public void setName(String FName) {
    name = FName;
  }

  /**
   * Returns the table itself, which an end tag shares with its start tag.
   */
  public Hashtable getAttributes() {
    return tagAttributes;
  }

  public Object getAttribute(String attributeName) {
    return tagAttributes.get(attributeName);
  }

  public boolean hasAttribute(String attributeName) {
    return tagAttributes.containsKey(attributeName);
  }
}
